/*
 * Hands the GoogleMap from the map-ready callback to GoogleMapFragment.setUpMap; the held object
 * is cast only when the map arrives, so it must be a GoogleMapFragment by then.
 */
package com.melrorix.raviewandroid.features.user_settings;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

final class GoogleMapReadyListener implements OnMapReadyCallback {
    private final Object fragment;

    public GoogleMapReadyListener(Object fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        ((GoogleMapFragment) this.fragment).setUpMap(googleMap);
    }
}
