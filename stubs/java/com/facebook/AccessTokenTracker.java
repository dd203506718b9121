// Stand-in for the Facebook SDK (sign-in service not rebuilt): AccessTokenTracker. Token changes
// are not reported to trackers in the stand-in.
package com.facebook;

public abstract class AccessTokenTracker {

    public AccessTokenTracker() {
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
    }

    public void stopTracking() {
    }
}
