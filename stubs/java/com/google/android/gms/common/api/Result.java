// Stand-in for Google Play services (host not rebuilt): Result.
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}
