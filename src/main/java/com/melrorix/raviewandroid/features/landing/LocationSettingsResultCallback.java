/*
 * Forwards a Google Play services location-settings result to
 * LandingFragment.onLocationSettingsResult. The fragment is kept as Object and cast on each
 * result, so it must be a LandingFragment and the result a LocationSettingsResult.
 */
package com.melrorix.raviewandroid.features.landing;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationSettingsResult;

final class LocationSettingsResultCallback implements ResultCallback {

    private final Object fragment;

    private final void callLambda(Result result) {
        ((LandingFragment) fragment).onLocationSettingsResult((LocationSettingsResult) result);
    }

    public LocationSettingsResultCallback(Object fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(Result result) {
        callLambda(result);
    }
}
