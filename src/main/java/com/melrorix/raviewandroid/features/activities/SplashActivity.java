/*
 * Launch screen that plays a bundled GIF and then opens the login flow (UserActivity) when no
 * access token is saved, or MainContainerActivity otherwise. A view intent, or an intent carrying
 * REDIRECT_TYPE, skips the delay and navigates at once. Every intent that gets past the first
 * check is kept in the public static redirectionIntent. A launcher relaunch that only brings an
 * existing task forward finishes before any layout is set.
 */
package com.melrorix.raviewandroid.features.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.felipecsl.gifimageview.library.GifImageView;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.base.BaseActivity;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.SavedPreferences;
import com.melrorix.raviewandroid.util.Utils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class SplashActivity extends BaseActivity {
    private GifImageView gifImageView;
    /**
     * Delay in milliseconds before the timed navigation; 3000 gives a three-second splash.
     */
    private static int SPLASH_TIME = 3000;
    /**
     * Cleared when redirect navigation has already run, so the timed navigation is not posted as
     * well.
     */
    private boolean isStartHandler = true;
    private final Handler splashHandler = new Handler();


    public static Intent redirectionIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Intent intent = getIntent();
        // A launcher relaunch that only brings the existing task to front closes this splash
        if (
                (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 &&
                        intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                        intent.getAction() != null &&
                        intent.getAction().equals(Intent.ACTION_MAIN)
                ) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);

        String accessToken = SavedPreferences.getSavedPreferenceInstance().getData("ACCESS_TOKEN");
        Utils.showMethodTraceTime();
        // Assigned before the redirect check, so the static field holds this intent on every
        // launch that passes the launcher check.
        redirectionIntent = getIntent();
        if (getIntent().hasExtra("REDIRECT_TYPE")
                || android.content.Intent.ACTION_VIEW.equals(redirectionIntent.getAction())) {
            isStartHandler = false;
            if (TextUtils.isEmpty(accessToken)) {
                Utils.navigateToActivity(this, UserActivity.class, true);
            } else {
                Utils.navigateToActivity(this, MainContainerActivity.class, true);
            }
        }
        Constants.TAB_POSITION = 1;
        gifImageView = findViewById(R.id.gif_animate_splash);
        // try-with-resources closes the asset stream; if the GIF cannot be read, the error is only
        // printed, the splash shows no animation, and navigation still proceeds.
        try (InputStream inputStream = getAssets().open("ani_on_splash.gif")) {
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (isStartHandler) {

            // Uses the token read in onCreate, so a token saved during the three-second wait is
            // not seen.
            splashHandler.postDelayed(() -> {
                if (TextUtils.isEmpty(accessToken)) {
                    Utils.navigateToActivity(SplashActivity.this, UserActivity.class, true);
                } else {
                    Utils.navigateToActivity(SplashActivity.this, MainContainerActivity.class, true);
                }

            }, SPLASH_TIME);
        }

    }

    @Override
    protected void onDestroy() {
        // Clearing pending callbacks keeps the delayed navigation from firing after the splash is
        // destroyed, for example when the user presses back during the wait.
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
