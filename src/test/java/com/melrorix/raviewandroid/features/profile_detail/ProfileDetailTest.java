package com.melrorix.raviewandroid.features.profile_detail;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melrorix.raviewandroid.Backend;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.activities.MainContainerActivity;
import com.melrorix.raviewandroid.features.conversation.ConversationFragment;
import com.melrorix.raviewandroid.features.gift_dialog.GiftDialog;
import com.melrorix.raviewandroid.features.giftsent.GiftFragment;
import com.melrorix.raviewandroid.features.landing.LandingFragment;
import com.melrorix.raviewandroid.features.new_matches.NewMatchesDialog;
import com.melrorix.raviewandroid.features.prestige.PrestigeFragment;
import com.melrorix.raviewandroid.features.report.ReportFragment;
import com.melrorix.raviewandroid.features.sashes.SashesFragment;
import com.melrorix.raviewandroid.home.HomeFragment;
import com.yuyakaido.android.cardstackview.CardStackView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile detail from a card; the gift dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileDetailTest {

    private String ann;
    private String bob;
    private MainContainerActivity main;
    private LandingFragment landing;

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

    /**
     * Ann (id 3) signs in on a device with GPS on, sees Bob (id 2, with three photos) on top of her
     * deck and pauses it.
     */
    private void startTheDeck() {
        bob = Backend.user("Bob", "bob@example.com", "MALE", "01/02/1990");
        ann = Backend.user("Ann", "ann@example.com", "FEMALE", "01/02/1995");
        String pics = Backend.server().baseUrl() + "uploads/";
        Backend.call(bob, "profile/update", "{\"profilePicDocs\":[{\"isProfilePicture\":true,\"oldPath\":\"" + pics
                + "b1.png\"},{\"isProfilePicture\":false,\"oldPath\":\"" + pics + "b2.png\"},"
                + "{\"isProfilePicture\":false,\"oldPath\":\"" + pics + "b3.png\"}]}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.07);
        fix.setLongitude(72.87);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Backend.signIn("ann@example.com");
        main = Backend.start(MainContainerActivity.class);
        landing = main.getLandingFragmentInstance();
        Backend.await(() -> landing.getView().findViewById(R.id.below_button_layout).getVisibility() == View.VISIBLE);
        Backend.idle();
        landing.getView().findViewById(R.id.clickable_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Ann taps Bob's card on her deck. */
    private ProfileDetailFragment openBobsProfile() {
        startTheDeck();
        View card = ((CardStackView) landing.getView().findViewById(R.id.activity_main_card_stack_view)).getTopView();
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        Backend.await(() -> Backend.shown(main) instanceof ProfileDetailFragment);
        Backend.idle();
        return (ProfileDetailFragment) Backend.shown(main);
    }

    @Test
    public void aCardOpensTheProfileWithPhotosShareReportAndLike() {
        ProfileDetailFragment detail = openBobsProfile();
        View screen = detail.getView();
        assertTrue(((TextView) screen.findViewById(R.id.tv_user_name_age)).getText().toString().startsWith("Bob , "));
        assertEquals(3, ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter().getCount());

        screen.findViewById(R.id.fab_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://app.example/profile?userId=2"));

        screen.findViewById(R.id.fab_report).performClick();
        Backend.await(() -> Backend.shown(main) instanceof ReportFragment);
        main.onBackPressed();
        Backend.await(() -> Backend.shown(main) == detail);

        // Bob liked Ann already: her like is a match
        Backend.call(bob, "profile/like", "{\"likedUser\":\"3\"}");
        screen.findViewById(R.id.img_love).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof NewMatchesDialog);
        assertTrue(Backend.shown(main) instanceof HomeFragment);
        Dialog match = ShadowDialog.getLatestDialog();
        match.findViewById(R.id.message_now_layout).performClick();
        Backend.await(() -> Backend.shown(main) instanceof ConversationFragment);
        assertEquals(1, Backend.call(bob, "profile/likeme", "{}").get("count").getAsInt());
    }

    @Test
    public void turningTheScreenWithAProfileOpenLeavesTheAppRunning() {
        openBobsProfile();
        main = (MainContainerActivity) Backend.started.recreate().get();
        Backend.await(() -> Backend.shown(main) instanceof HomeFragment);
        Backend.idle();
    }

    @Test
    public void aGiftOfSashesFromTheProfileReachesBobAndTheGiftSentScreenOpens() {
        ProfileDetailFragment detail = openBobsProfile();
        Backend.call(ann, "subscribe/plan", "{\"planId\":\"1\",\"planType\":\"GIFT_SASHES\",\"txnId\":\"t1\"}");
        Backend.call(ann, "subscribe/plan", "{\"planId\":\"1\",\"planType\":\"GIFT_GARLAND\",\"txnId\":\"t2\"}");
        String garlands = ((TextView) detail.getView().findViewById(R.id.balance_flower_tv)).getText().toString();
        detail.getView().findViewById(R.id.img_gift).performClick();
        Dialog gift = ShadowDialog.getLatestDialog();
        assertTrue(gift instanceof GiftDialog);
        Backend.idle();
        // a garland picked first, then the sashes
        gift.findViewById(R.id.garland_layout_1).performClick();
        gift.findViewById(R.id.sashes_layout_3).performClick();
        assertEquals("3", ((TextView) gift.findViewById(R.id.garland_title)).getText().toString());
        gift.findViewById(R.id.ll_send_gift).performClick();
        Backend.await(() -> Backend.shown(main) instanceof GiftFragment);
        assertTrue(!gift.isShowing());
        assertEquals("3", Backend.call(bob, "profile", null).get("sashesIncome").getAsString());
        assertEquals("2", Backend.call(ann, "profile", null).get("sashesBal").getAsString());
        assertEquals("3", ((TextView) detail.getView().findViewById(R.id.balance_shashes_tv)).getText().toString());
        assertEquals(garlands, ((TextView) detail.getView().findViewById(R.id.balance_flower_tv)).getText().toString());

        // back to the deck
        Backend.shown(main).getView().findViewById(R.id.fl_back_home).performClick();
        Backend.await(() -> Backend.shown(main) instanceof HomeFragment);
    }

    private GiftDialog openTheGiftDialogOnTheDeck() {
        landing.getView().findViewById(R.id.img_gift).performClick();
        Backend.idle();
        return (GiftDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aShortBalanceOpensTheSashesOrPrestigeScreenAndAServerRefusalIsShown() {
        startTheDeck();
        // no sashes: the sashes shop
        GiftDialog gift = openTheGiftDialogOnTheDeck();
        gift.findViewById(R.id.sashes_layout_1).performClick();
        Backend.await(() -> Backend.shown(main) instanceof SashesFragment);
        assertTrue(!gift.isShowing());
        main.onBackPressed();
        Backend.await(() -> Backend.shown(main) instanceof HomeFragment);

        // no garlands and no subscription: Prestige
        gift = openTheGiftDialogOnTheDeck();
        gift.findViewById(R.id.garland_layout_2).performClick();
        Backend.await(() -> Backend.shown(main) instanceof PrestigeFragment);
        main.onBackPressed();
        Backend.await(() -> Backend.shown(main) instanceof HomeFragment);

        // five sashes, all spent elsewhere before sending: the server's refusal is shown, the sheet stays
        Backend.call(ann, "subscribe/plan", "{\"planId\":\"1\",\"planType\":\"GIFT_SASHES\",\"txnId\":\"t1\"}");
        gift = openTheGiftDialogOnTheDeck();
        gift.findViewById(R.id.sashes_layout_1).performClick();
        Backend.call(ann, "send/gifts", "{\"count\":\"5\",\"receiver\":\"2\",\"type\":\"GIFT_SASHES\"}");
        gift.findViewById(R.id.ll_send_gift).performClick();
        Backend.idle();
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals("Insufficient balance", ((TextView) refusal.findViewById(R.id.tv_message)).getText().toString());
        assertTrue(gift.isShowing());
    }
}
