// Stand-in for the Facebook SDK (sign-in service not rebuilt): AccessToken. Carries the signed-in
// account (the extras of the sign-in result, see FacebookSdk), from which GraphRequest answers.
package com.facebook;

import android.os.Bundle;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    final Bundle account;

    /** account: the extras of a sign-in result (FacebookSdk.EXTRA_*). */
    public AccessToken(Bundle account) {
        this.account = new Bundle(account);
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return account.getString(FacebookSdk.EXTRA_TOKEN);
    }
}
