// Stand-in for Google Maps (Play services host not rebuilt): OnMapReadyCallback.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
