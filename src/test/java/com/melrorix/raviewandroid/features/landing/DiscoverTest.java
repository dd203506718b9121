package com.melrorix.raviewandroid.features.landing;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrorix.raviewandroid.Backend;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.activities.MainContainerActivity;
import com.melrorix.raviewandroid.features.new_matches.NewMatchesDialog;
import com.melrorix.raviewandroid.home.HomeFragment;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.melrorix.raviewandroid.util.BroadcastUtils;
import com.melrorix.raviewandroid.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home shell's tabs and badges; the discover deck.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    /** Nothing of another test reaches this one: no request left running, nobody signed in. */
    @Before
    public void setUp() {
        Backend.settle();
        Backend.server().reset();
    }

    @After
    public void tearDown() {
        Backend.settle();
    }

    private static TextView badge(int tab) {
        return (TextView) HomeFragment.sTabLayout.getTabAt(tab).getCustomView().findViewById(R.id.tv_badge);
    }

    @Test
    public void homeTabsSwitchAndShowTheUnreadCounts() {
        String ann = Backend.user("Ann", "ann@example.com", "FEMALE", "01/02/1995");
        String bob = Backend.user("Bob", "bob@example.com", "MALE", "01/02/1990");
        String carl = Backend.user("Carl", "carl@example.com", "MALE", "01/02/1991");
        Backend.call(bob, "profile/like", "{\"likedUser\":\"2\"}");
        Backend.call(carl, "profile/like", "{\"likedUser\":\"2\"}");
        Backend.call(ann, "profile/like", "{\"likedUser\":\"3\"}");
        Backend.call(bob, "message/send", "{\"userId\":\"2\",\"message\":\"Hi\"}");
        Backend.signIn("ann@example.com");
        MainContainerActivity main = Backend.start(MainContainerActivity.class);
        Backend.await(() -> Backend.shown(main) instanceof HomeFragment);
        Backend.await(() -> badge(3).getVisibility() == View.VISIBLE && badge(2).getVisibility() == View.VISIBLE);
        assertEquals("2", badge(3).getText().toString());

        HomeFragment home = (HomeFragment) Backend.shown(main);
        ViewPager pager = home.getView().findViewById(R.id.viewpager);
        for (int i : new int[]{0, 2, 3, 4, 1}) {
            TabLayout.Tab tab = HomeFragment.sTabLayout.getTabAt(i);
            ((View) tab.getCustomView().getParent()).performClick();
            Backend.await(() -> true);
            assertEquals(i, pager.getCurrentItem());
            assertEquals(i, Constants.TAB_POSITION);
        }
        assertEquals(View.INVISIBLE, badge(3).getVisibility());
    }

    /** The device: location permission granted, GPS on or off, and its last fix. */
    private static LocationManager device(boolean gpsOn) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.07);
        fix.setLongitude(72.87);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        return manager;
    }

    private static String topName(CardStackView deck) {
        ViewGroup content = deck.getTopView().getContentContainer();
        String nameAndAge = ((TextView) content.getChildAt(0).findViewById(R.id.tv_user_name)).getText().toString();
        return nameAndAge.substring(0, nameAndAge.indexOf(" ,"));
    }

    private static void wait(int millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** A finger drags the top card by (dx, dy) and lets go. */
    private static void drag(View card, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    @Test
    public void theDeckShowsFilteredProfilesAndLikesMatchPauseAndPlay() {
        Backend.user("Eve", "eve@example.com", "FEMALE", "01/02/1994");
        Backend.user("Dave", "dave@example.com", "MALE", "01/02/1960");
        String bob = Backend.user("Bob", "bob@example.com", "MALE", "01/02/1990");
        String carl = Backend.user("Carl", "carl@example.com", "MALE", "01/02/1991");
        Backend.user("Dan", "dan@example.com", "MALE", "01/02/1992");
        Backend.user("Fred", "fred@example.com", "MALE", "01/02/1993");
        Backend.user("Ann", "ann@example.com", "FEMALE", "01/02/1995");
        Backend.call(bob, "profile/like", "{\"likedUser\":\"8\"}");
        device(true);
        Backend.signIn("ann@example.com");
        MainContainerActivity main = Backend.start(MainContainerActivity.class);
        LandingFragment landing = main.getLandingFragmentInstance();
        CardStackView deck = landing.getView().findViewById(R.id.activity_main_card_stack_view);
        Backend.await(() -> landing.getView().findViewById(R.id.below_button_layout).getVisibility() == View.VISIBLE);
        wait(1000);
        assertEquals("Bob", topName(deck));
        // the device's location reached the server: Bob, with a location of his own, sees a distance
        Backend.call(bob, "location", "{\"latitude\":19.0,\"longitude\":72.8}");
        assertNotEquals("0", Backend.call(bob, "detail/profile", "{\"userId\":\"8\"}")
                .getAsJsonObject("profileDetail").get("distance").getAsString());

        // pause: the deck stays
        landing.getView().findViewById(R.id.img_play_pause).performClick();
        wait(6000);
        assertEquals("Bob", topName(deck));

        // swipe Bob right: he liked Ann, so it is a match
        drag(deck.getTopView(), 1000, 0);
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof NewMatchesDialog);
        Dialog match = ShadowDialog.getLatestDialog();
        assertTrue(match.isShowing());
        match.findViewById(R.id.keep_reviewing_layout).performClick();
        assertTrue(!match.isShowing());
        assertEquals("Carl", topName(deck));

        // the heart likes Carl
        landing.getView().findViewById(R.id.img_love).performClick();
        wait(1000);
        Backend.await(() -> Backend.call(carl, "profile/likeme", "{}").get("count").getAsInt() == 1);
        assertEquals("Dan", topName(deck));

        // play: the deck moves on at once, then by itself
        landing.getView().findViewById(R.id.img_play_pause).performClick();
        wait(1000);
        assertEquals("Fred", topName(deck));
        // the timer (its first tick after a like is skipped) swipes Fred away; the used-up deck
        // reloads without the liked Bob and Carl
        wait(4800);
        Backend.await(() -> "Dan".equals(topName(deck)));

        // the app goes to the background: no card is swiped away meanwhile, and back it goes on
        Backend.started.pause();
        wait(3000);
        assertEquals("Dan", topName(deck));
        Backend.started.resume();
        wait(3500);
        assertEquals("Fred", topName(deck));

        // the discover screen is closed while its deck is still being fetched
        LocalBroadcastManager.getInstance(main).sendBroadcastSync(new Intent(BroadcastUtils.CHANGE_SETTINGS));
        Backend.started.pause().stop().destroy();
        Backend.idle();
    }

    /** The location settings screen the app has opened for its result. */
    private static ShadowActivity.IntentForResult settingsPrompt(MainContainerActivity main) {
        ShadowActivity.IntentForResult[] prompt = new ShadowActivity.IntentForResult[1];
        Backend.await(() -> {
            for (ShadowActivity.IntentForResult started; prompt[0] == null
                    && (started = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
                if (started.requestCode == LandingFragment.REQUEST_LOCATION) {
                    prompt[0] = started;
                }
            }
            return prompt[0] != null;
        });
        return prompt[0];
    }

    @Test
    public void withLocationOffTheSettingsPromptOpensAndTheLocationIsSentOnceItIsOn() {
        String bob = Backend.user("Bob", "bob@example.com", "MALE", "01/02/1990");
        Backend.user("Ann", "ann@example.com", "FEMALE", "01/02/1995");
        LocationManager manager = device(false);
        Backend.signIn("ann@example.com");
        MainContainerActivity main = Backend.start(MainContainerActivity.class);
        LandingFragment landing = main.getLandingFragmentInstance();
        ShadowActivity.IntentForResult prompt = settingsPrompt(main);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, prompt.intent.getAction());

        // turned down: the prompt comes again, and no deck
        shadowOf(main).receiveResult(prompt.intent, Activity.RESULT_CANCELED, null);
        prompt = settingsPrompt(main);
        assertEquals(View.GONE, landing.getView().findViewById(R.id.below_button_layout).getVisibility());

        // turned on: the location goes to the server and the deck loads
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(main).receiveResult(prompt.intent, Activity.RESULT_OK, null);
        Backend.await(() -> landing.getView().findViewById(R.id.below_button_layout).getVisibility() == View.VISIBLE);
        Backend.call(bob, "location", "{\"latitude\":19.0,\"longitude\":72.8}");
        assertNotEquals("0", Backend.call(bob, "detail/profile", "{\"userId\":\"3\"}")
                .getAsJsonObject("profileDetail").get("distance").getAsString());
    }

    @Test
    public void refusingTheLocationPermissionOpensTheAppInfoScreen() {
        Backend.user("Ann", "ann@example.com", "FEMALE", "01/02/1995");
        Backend.signIn("ann@example.com");
        MainContainerActivity main = Backend.start(MainContainerActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        int[] refused = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void withNobodyToDiscoverTheDeckSaysSo() {
        Backend.user("Eve", "eve@example.com", "FEMALE", "01/02/1994");
        Backend.user("Ann", "ann@example.com", "FEMALE", "01/02/1995");
        device(true);
        Backend.signIn("ann@example.com");
        MainContainerActivity main = Backend.start(MainContainerActivity.class);
        View screen = main.getLandingFragmentInstance().getView();
        Backend.await(() -> screen.findViewById(R.id.tv_no_user_available).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.below_button_layout).getVisibility());
    }
}
