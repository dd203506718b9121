// Stand-in for the Facebook SDK (sign-in service not rebuilt): ProfileTracker. Profile changes are
// not reported to trackers in the stand-in.
package com.facebook;

public abstract class ProfileTracker {

    public ProfileTracker() {
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
    }

    public void stopTracking() {
    }
}
