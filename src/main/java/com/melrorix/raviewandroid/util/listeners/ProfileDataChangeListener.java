/*
 * No-argument callback for a change in profile data.
 */
package com.melrorix.raviewandroid.util.listeners;

public interface ProfileDataChangeListener {

    public void onProfileDataChanged();
}
