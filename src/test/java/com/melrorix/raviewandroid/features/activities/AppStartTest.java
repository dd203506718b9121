package com.melrorix.raviewandroid.features.activities;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.melrorix.raviewandroid.Backend;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.user_interests.MemberProfileFragment;
import com.melrorix.raviewandroid.features.welcome.WelcomeFragment;
import com.melrorix.raviewandroid.home.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

    @After
    public void tearDown() {
        Backend.settle();
    }

    @Test
    public void withoutASavedTokenTheWelcomeScreenOpens() {
        UserActivity user = Backend.start(UserActivity.class);
        assertTrue(Backend.shown(user) instanceof WelcomeFragment);

        // left during the splash: nothing opens afterwards
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup();
        left.pause().stop().destroy();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void withASavedTokenHomeOpens() {
        Backend.user("Ann", "ann@example.com", "FEMALE", "01/02/1995");
        Backend.signIn("ann@example.com");
        MainContainerActivity main = Backend.start(MainContainerActivity.class);
        Backend.await(() -> Backend.shown(main) instanceof HomeFragment);
    }

    @Test
    public void aSharedProfileLinkOpensThatProfile() {
        String ann = Backend.user("Ann", "ann@example.com", "FEMALE", "01/02/1995");
        Backend.user("Bob", "bob@example.com", "MALE", "01/02/1990"); // id 3
        String link = Backend.call(ann, "detail/profile", "{\"userId\":\"3\"}")
                .getAsJsonObject("profileDetail").get("profileUrl").getAsString();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(SplashActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);

        Backend.signIn("ann@example.com");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, view).setup().get();
        MainContainerActivity main = Robolectric.buildActivity(MainContainerActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        Backend.await(() -> Backend.shown(main) instanceof MemberProfileFragment && ((TextView) Backend.shown(main)
                .getView().findViewById(R.id.tv_user_name_age)).getText().toString().startsWith("Bob"));
    }
}
