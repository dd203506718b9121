/*
 * Lets any screen of the app log the user out or show a new-match dialog through one broadcast
 * receiver, and keeps the landing fragment, the user profile fragment and the profile response so
 * its fragments can share them. The receiver is registered in onCreate and unregistered in
 * onDestroy, and it sorts the two actions. A new match goes to the resumed instance. If no
 * instance is visible, it is parked in a static slot, and the next instance to reach onResume
 * shows it.
 */
package com.melrorix.raviewandroid.features.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;

import com.melrorix.raviewandroid.features.activities.UserActivity;
import com.melrorix.raviewandroid.features.landing.LandingFragment;
import com.melrorix.raviewandroid.features.new_matches.NewMatchesDialog;
import com.melrorix.raviewandroid.features.user_profile.UserProfileFragment;
import com.melrorix.raviewandroid.features.user_profile.models.UserProfileResponse;
import com.melrorix.raviewandroid.util.BroadcastUtils;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.Utils;
import com.melrorix.rtp.RunTimePermissionActivity;

public class BaseActivity extends RunTimePermissionActivity {
    private BroadcastReceiver broadcastReceiverMessage;
    /**
     * Lives from onCreate to onDestroy, so a paused or stopped instance still gets broadcasts;
     * mResumed decides whether it may act on them.
     */
    private LogoutBroadcastReceiver logoutBroadcastReceiver;
    private LandingFragment mLandingFragment;
    private UserProfileFragment mUserProfileFragment;
    private UserProfileResponse mUserProfileResponse;
    /**
     * Tracks only this instance, while isVisible is shared by every BaseActivity.
     */
    private boolean mResumed;
    /**
     * A new match that arrived while no BaseActivity was resumed, shown by the next one that
     * resumes.
     */
    private static Bundle sPendingMatch;
    /**
     * The last onPause or onResume of any instance decides it. When screen A opens screen B, A's
     * onPause sets it false before B's onResume sets it true.
     */
    public static boolean isVisible;

    /**
     * Built on the first call and then reused, unless setLandingFragmentInstance swaps it.
     */
    public LandingFragment getLandingFragmentInstance() {
        if (mLandingFragment == null) {
            mLandingFragment = LandingFragment.newInstance();
            setLandingFragmentInstance(mLandingFragment);
        }
        return mLandingFragment;
    }

    public UserProfileFragment getUserProfileFragment() {
        return mUserProfileFragment;
    }

    public UserProfileResponse getUserProfileResponse() {
        return mUserProfileResponse;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logoutBroadcastReceiver = new LogoutBroadcastReceiver();
        // One filter covers both actions; onReceive tells them apart by action string.
        IntentFilter intentFilter = new IntentFilter("logout");
        intentFilter.addAction("new_match_received");
        BroadcastUtils.register(this, logoutBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastUtils.unregister(this, logoutBroadcastReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
        mResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        mResumed = true;
        // Showing the match and then clearing the slot means it appears once, in whichever
        // instance resumes first.
        if (sPendingMatch != null) {
            new NewMatchesDialog(this, true, sPendingMatch).show();
            sPendingMatch = null;
        }
    }

    public void setLandingFragmentInstance(LandingFragment landingFragment) {
        mLandingFragment = landingFragment;
    }

    public void setScreenTitle(String screenTitle) {
        // With no action bar the title is silently dropped.
        if (getSupportActionBar() != null) {
            SpannableString s = new SpannableString(screenTitle);
            getSupportActionBar().setTitle(s);
        }
    }

    public void setUserProfileFragment(UserProfileFragment userProfileFragment) {
        mUserProfileFragment = userProfileFragment;
    }

    public void setUserProfileResponse(UserProfileResponse userProfileResponse) {
        mUserProfileResponse = userProfileResponse;
    }

    public class LogoutBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("logout")) {
                SavedPreferences preferences = SavedPreferences.getSavedPreferenceInstance();
                // The token is checked before clearPreference, because clearing first would remove
                // it and skip the navigation. The preferences are cleared whether or not a token
                // was present.
                if (preferences.containsKey("ACCESS_TOKEN"))
                    Utils.navigateToActivity(BaseActivity.this, UserActivity.class, true);

                preferences.clearPreference();

            } else if (intent.getAction().equals("new_match_received")) {
                // Avoids showing a dialog over an activity that is finishing, which would fail to
                // attach to its window. Only the resumed activity shows it; with none resumed, the
                // next one to resume does.
                if (!isFinishing() && (mResumed || !isVisible)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ID", intent.getStringExtra("ID"));
                    bundle.putString("name", intent.getStringExtra("name"));
                    bundle.putString("image_url", intent.getStringExtra("image_url"));
                    bundle.putString("from", "NEW_MATCH");
                    // Reaching here without being resumed means no instance is visible, so the
                    // match is parked for the next onResume. Several paused instances write to the
                    // same slot, so only one dialog follows.
                    if (!mResumed) {
                        sPendingMatch = bundle;
                        return;
                    }
                    NewMatchesDialog newMatchesDialog = new NewMatchesDialog(
                            BaseActivity.this, true, bundle);
                    newMatchesDialog.show();
                }
            }
        }
    }
}
