/*
 * Single no-argument callback invoked for a like.
 */
package com.melrorix.raviewandroid.util.listeners;

public interface LikeInterface {
    void onLike();
}
