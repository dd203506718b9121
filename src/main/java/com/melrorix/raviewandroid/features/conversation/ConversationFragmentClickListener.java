/*
 * Forwards every click to the ConversationFragment it was built with; the stored object must be a
 * ConversationFragment, otherwise the cast throws ClassCastException on the first click.
 */
package com.melrorix.raviewandroid.features.conversation;

import android.view.View;

final class ConversationFragmentClickListener implements View.OnClickListener {
    private final Object fragment;

    public ConversationFragmentClickListener(Object obj) {
        this.fragment = obj;
    }

    private void handleClick(View view) {
        ((ConversationFragment) this.fragment)._lambda$_com_melrorix_raviewandroid_features_conversation_ConversationFragment_lambda$1(view);
    }

    @Override
    public final void onClick(View view) {
        handleClick(view);
    }
}
