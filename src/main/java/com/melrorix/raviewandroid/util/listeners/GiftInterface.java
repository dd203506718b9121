/*
 * Single no-argument callback, onSentGift, for a gift being sent.
 */
package com.melrorix.raviewandroid.util.listeners;

public interface GiftInterface {
    void onSentGift();
}
