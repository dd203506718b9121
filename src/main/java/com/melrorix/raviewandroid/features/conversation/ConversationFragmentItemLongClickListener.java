/*
 * Forwards each item long-press to the ConversationFragment it was built with and returns that
 * method's result unchanged. Android treats true as the press being consumed, and false lets
 * normal handling go on. The stored object must be a ConversationFragment, otherwise the cast
 * throws ClassCastException.
 */
package com.melrorix.raviewandroid.features.conversation;

import android.view.View;
import android.widget.AdapterView;

final class ConversationFragmentItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private final Object fragment;

    public ConversationFragmentItemLongClickListener(Object obj) {
        this.fragment = obj;
    }

    private boolean handleItemLongClick(AdapterView adapterView, View view, int i, long j) {
        return ((ConversationFragment) this.fragment)._lambda$_com_melrorix_raviewandroid_features_conversation_ConversationFragment_lambda$2(adapterView, view, i, j);
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int i, long j) {
        return handleItemLongClick(adapterView, view, i, j);
    }
}
