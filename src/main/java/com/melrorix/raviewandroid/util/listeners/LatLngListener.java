/*
 * Callback delivering a location as latitude and longitude doubles.
 */
package com.melrorix.raviewandroid.util.listeners;

public interface LatLngListener {
    void onRecieveLocation(double lat, double lng);
}
