/*
 * Relays a permission result to UserSettingsFragment.onLocationPermissionResult, together with the
 * flag fixed at construction; the stored object is cast on every call.
 */
package com.melrorix.raviewandroid.features.user_settings;

import com.melrorix.rtp.IsPermissionGrantedInterface;

final class UserSettingsPermissionListener implements IsPermissionGrantedInterface {
    private final boolean capturedFlag;
    private final Object fragment;

    public UserSettingsPermissionListener(boolean flag, Object fragment) {
        this.capturedFlag = flag;
        this.fragment = fragment;
    }

    @Override
    public final void Done(boolean granted) {
        ((UserSettingsFragment) this.fragment).onLocationPermissionResult(this.capturedFlag, granted);
    }
}
