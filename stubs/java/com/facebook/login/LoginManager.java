// Stand-in for the Facebook SDK (sign-in service not rebuilt): LoginManager. Starts the sign-in
// activity and turns its result into the FacebookCallback's answer, posted on the main looper
// (see com.facebook.FacebookSdk for the Intents).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** Starts the sign-in from fragment if it is set, else from activity. */
    public void logInWithReadPermissions(Fragment fragment, Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(FacebookSdk.LOGIN_ACTION);
        intent.putStringArrayListExtra(FacebookSdk.EXTRA_PERMISSIONS,
                permissions == null ? new ArrayList<String>() : new ArrayList<>(permissions));
        if (fragment != null) {
            fragment.startActivityForResult(intent, FacebookSdk.LOGIN_REQUEST_CODE);
        } else {
            activity.startActivityForResult(intent, FacebookSdk.LOGIN_REQUEST_CODE);
        }
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(FacebookSdk.LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(final int resultCode, final Intent data) {
                final AccessToken token = resultCode == Activity.RESULT_OK && data != null
                        && data.getStringExtra(FacebookSdk.EXTRA_TOKEN) != null ? new AccessToken(data.getExtras()) : null;
                if (token != null) {
                    AccessToken.setCurrentAccessToken(token);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (token != null) {
                            callback.onSuccess(new LoginResult(token));
                        } else if (resultCode == Activity.RESULT_CANCELED) {
                            callback.onCancel();
                        } else {
                            callback.onError(new FacebookException("Sign-in returned no access token"));
                        }
                    }
                });
                return true;
            }
        });
    }
}
