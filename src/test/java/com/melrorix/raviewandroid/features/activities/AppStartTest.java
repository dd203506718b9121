package com.melrorix.raviewandroid.features.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.melrorix.raviewandroid.Backend;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.welcome.WelcomeFragment;
import com.melrorix.raviewandroid.home.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host: Robolectric runs SplashActivity, as the launcher does, against the
 * API server replacement, and follows it to the screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        Backend.server().reset();
    }

    /** Runs the splash until it hands over, and starts the activity it hands over to. */
    static <T extends Activity> T start(Class<T> next) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        Intent opened = shadowOf(splash).getNextStartedActivity();
        assertEquals(next.getName(), opened.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        ActivityController<T> controller = Robolectric.buildActivity(next, opened).setup();
        return controller.get();
    }

    static Fragment shown(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void withoutASavedTokenTheWelcomeScreenOpens() {
        UserActivity user = start(UserActivity.class);
        assertTrue(shown(user) instanceof WelcomeFragment);
    }

    @Test
    public void withASavedTokenHomeOpens() {
        Backend.user("Ann", "ann@example.com", "FEMALE", "01/02/1995");
        Backend.signIn("ann@example.com");
        MainContainerActivity main = start(MainContainerActivity.class);
        Backend.await(() -> shown(main) instanceof HomeFragment);
    }
}
