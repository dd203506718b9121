// Stand-in for Google Maps (Play services host not rebuilt): MapsInitializer.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** Returns ConnectionResult.SUCCESS (0): nothing to initialise in the stand-in. */
    public static int initialize(Context context) {
        return 0;
    }
}
