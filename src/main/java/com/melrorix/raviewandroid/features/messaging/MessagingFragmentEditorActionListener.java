/*
 * Adapts keyboard editor actions to a MessagingFragment instance method, passing the view, action
 * id and key event through and returning its result as the handled flag.
 */
package com.melrorix.raviewandroid.features.messaging;

import android.view.KeyEvent;
import android.widget.TextView;

final class MessagingFragmentEditorActionListener implements TextView.OnEditorActionListener {
    /**
     * Stored as Object and cast on each call, so a value that is not a MessagingFragment fails
     * only once an action fires.
     */
    private final Object fragment;

    private final boolean callFragment(TextView $receiver, int actionId, KeyEvent event) {
        return ((MessagingFragment) fragment)._lambda$_com_melrorix_raviewandroid_features_messaging_MessagingFragment_lambda$1($receiver, actionId, event);
    }

    public MessagingFragmentEditorActionListener(Object fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView $receiver, int actionId, KeyEvent event) {
        return this.callFragment($receiver, actionId, event);
    }
}
