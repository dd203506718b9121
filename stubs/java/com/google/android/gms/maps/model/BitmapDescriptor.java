// Stand-in for Google Maps (Play services host not rebuilt): BitmapDescriptor, a marker icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
