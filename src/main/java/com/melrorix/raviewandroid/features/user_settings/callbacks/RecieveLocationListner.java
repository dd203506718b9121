/*
 * Callback that delivers a latitude and longitude pair to its implementer.
 */
package com.melrorix.raviewandroid.features.user_settings.callbacks;

public interface RecieveLocationListner {
    void onRecieveLocation(Double latitude, Double longitude);

}
