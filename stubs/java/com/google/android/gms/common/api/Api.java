// Stand-in for Google Play services (host not rebuilt): Api, a service API added to a
// GoogleApiClient.
package com.google.android.gms.common.api;

public final class Api {
}
