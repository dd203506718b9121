package com.melrorix.raviewandroid.features.activities;

import com.melrorix.raviewandroid.Backend;
import com.melrorix.raviewandroid.features.welcome.WelcomeFragment;
import com.melrorix.raviewandroid.home.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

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
    }

    @Test
    public void withASavedTokenHomeOpens() {
        Backend.user("Ann", "ann@example.com", "FEMALE", "01/02/1995");
        Backend.signIn("ann@example.com");
        MainContainerActivity main = Backend.start(MainContainerActivity.class);
        Backend.await(() -> Backend.shown(main) instanceof HomeFragment);
    }
}
