/*
 * Adapts a dialog's OK callback to LandingFragment's static onPermissionResultIgnored, passing the
 * done flag through unchanged and holding no state.
 */
package com.melrorix.raviewandroid.features.landing;

import com.melrorix.raviewandroid.features.interfaces.DialogOkCallback;

final class DialogDoneCallback implements DialogOkCallback {

    private final void callLambda(boolean isDone) {
        LandingFragment.onPermissionResultIgnored(isDone);
    }

    public DialogDoneCallback() {
    }

    @Override
    public final void setDone(boolean isDone) {
        callLambda(isDone);
    }
}
