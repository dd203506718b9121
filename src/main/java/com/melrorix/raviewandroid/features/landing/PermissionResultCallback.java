/*
 * Relays a permission-grant outcome to LandingFragment.onLocationPermissionResult; the stored
 * object is cast on each call, so it must be a LandingFragment.
 */
package com.melrorix.raviewandroid.features.landing;

import com.melrorix.rtp.IsPermissionGrantedInterface;

final class PermissionResultCallback implements IsPermissionGrantedInterface {

    private final Object fragment;

    private final void callLambda(boolean isGranted) {
        ((LandingFragment) fragment).onLocationPermissionResult(isGranted);
    }

    public PermissionResultCallback(Object fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void Done(boolean isGranted) {
        callLambda(isGranted);
    }
}
