/*
 * Callback given the isSashName and isGarlandName flags plus an int position.
 */
package com.melrorix.raviewandroid.util.listeners;

public interface SashesGarlandListener {
    void onSashesGarlandChangeListener(boolean isSashName, boolean isGarlandName,int sashGarlPos);
}
