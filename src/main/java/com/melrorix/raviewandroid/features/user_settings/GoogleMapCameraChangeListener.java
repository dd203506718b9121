/*
 * Forwards each Google Maps camera change to GoogleMapFragment.onCameraChanged; the stored object
 * is cast on every call, so it must be a GoogleMapFragment or the cast fails.
 */
package com.melrorix.raviewandroid.features.user_settings;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

final class GoogleMapCameraChangeListener implements GoogleMap.OnCameraChangeListener {
    private final Object fragment;

    public GoogleMapCameraChangeListener(Object fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCameraChange(CameraPosition cameraPosition) {
        ((GoogleMapFragment) this.fragment).onCameraChanged(cameraPosition);
    }
}
