// Stand-in for Google Play services (host not rebuilt): ConnectionResult. The stand-in's
// GoogleApiClient always connects, so none is ever made.
package com.google.android.gms.common;

public final class ConnectionResult {

    private ConnectionResult() {
    }
}
