/*
 * Adapts the dialog OK callback to a static MessagingFragment method, passing the done flag
 * through unchanged.
 */
package com.melrorix.raviewandroid.features.messaging;

import com.melrorix.raviewandroid.features.interfaces.DialogOkCallback;

final class MessagingFragmentDialogOkCallback implements DialogOkCallback {
    private final void callFragment(boolean done) {
        MessagingFragment._lambda$_com_melrorix_raviewandroid_features_messaging_MessagingFragment_lambda$2(done);
    }

    public MessagingFragmentDialogOkCallback() {}

    @Override
    public final void setDone(boolean done) {
        this.callFragment(done);
    }
}
