package com.melrorix.raviewandroid.features.user_interests;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrorix.raviewandroid.Backend;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.activities.MainContainerActivity;
import com.melrorix.raviewandroid.features.conversation.ConversationFragment;
import com.melrorix.raviewandroid.features.gift_dialog.GiftDialog;
import com.melrorix.raviewandroid.features.prestige.PrestigeFragment;
import com.melrorix.raviewandroid.features.report.ReportFragment;
import com.melrorix.raviewandroid.features.report.ReportOtherFragment;
import com.melrorix.raviewandroid.home.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Interests, a member's profile and reporting a user, run from the app's start
 * against the API server replacement; the other members play their part over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public class InterestsTest {

    private MainContainerActivity main;

    @Before
    public void setUp() {
        Backend.server();
        Backend.idle(); // what a test before this class left running
        Backend.server().reset();
    }

    /**
     * The app sends one request at a time; those still queued when a test ends would reach the
     * next test's fresh server state and end its session, so each test waits for them. The saved
     * session lives on in the app's static preferences, so it is cleared as a logout does.
     */
    @After
    public void tearDown() {
        Backend.settle();
    }

    @Test
    public void interestsListWhoLikesMeWhomILikeAndMutualLikes() {
        String ann = member("Ann", "FEMALE", 1995);
        String bob = member("Bob", "MALE", 1990);
        member("Carl", "MALE", 1991);
        String dan = member("Dan", "MALE", 1992);
        like(bob, ANN);
        like(ann, ANN + 2);
        like(ann, ANN + 3);
        like(dan, ANN);
        startSignedIn("ann@example.com");
        TextView badge = HomeFragment.sTabLayout.getTabAt(3).getCustomView().findViewById(R.id.tv_badge);
        Backend.await(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("2"));
        Backend.idle();

        openHomeTab(3);
        Backend.await(() -> rows(0) == 2 && rows(1) == 2 && rows(2) == 1);
        assertEquals(View.INVISIBLE, badge.getVisibility());
        Backend.await(() -> Backend.call(ann, "unread/notification", null).get("interestCount").getAsInt() == 0);
        assertEquals("Dan, " + age(1992), rowName(0, 0));
        assertEquals("Bob, " + age(1990), rowName(0, 1));
        assertEquals("Dan, " + age(1992), rowName(1, 0));
        assertEquals("Carl, " + age(1991), rowName(1, 1));
        assertEquals("Dan, " + age(1992), rowName(2, 0));
    }

    @Test
    public void withoutASubscriptionEmptyListsOfLikesOfferPrestige() {
        member("Ann", "FEMALE", 1995);
        startSignedIn("ann@example.com");

        openHomeTab(3);
        Backend.await(() -> upsell(0).getVisibility() == View.VISIBLE && upsell(1).getVisibility() == View.VISIBLE
                && noLikes(2).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(0).getVisibility());
        assertEquals("No likes yet", noLikes(2).getText().toString());

        page(0).getView().findViewById(R.id.ll_go_prestige).performClick();
        Backend.await(() -> Backend.shown(main) instanceof PrestigeFragment);
    }

    @Test
    public void withASubscriptionEmptyListsSayNoLikesYet() {
        String ann = member("Ann", "FEMALE", 1995);
        Backend.call(ann, "subscribe/plan", "{\"planId\":\"1\",\"planType\":\"GIFT_GARLAND\",\"txnId\":\"GPA.1\"}");
        startSignedIn("ann@example.com");

        openHomeTab(3);
        Backend.await(() -> noLikes(0).getVisibility() == View.VISIBLE && noLikes(1).getVisibility() == View.VISIBLE);
        assertEquals("No likes yet", noLikes(0).getText().toString());
        assertEquals(View.GONE, upsell(0).getVisibility());
    }

    @Test
    public void likesArePagedByTenAsTheListScrollsToItsEnd() {
        member("Ann", "FEMALE", 1995);
        for (int i = 1; i <= 12; i++) {
            like(member("Man" + i, "MALE", 1990), ANN);
        }
        startSignedIn("ann@example.com");

        openHomeTab(3);
        Backend.await(() -> rows(0) == 10);
        assertEquals("Man12, " + age(1990), rowName(0, 0));

        list(0).setSelection(9);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Backend.await(() -> rows(0) == 12);
        assertEquals("Man1, " + age(1990), rowName(0, 11));
    }

    @Test
    public void aMemberProfileOffersAGiftBeforeAChatAndTheGiftOpensTheChat() {
        String ann = member("Ann", "FEMALE", 1995);
        String bob = member("Bob", "MALE", 1990);
        like(bob, ANN);
        Backend.call(ann, "subscribe/plan", "{\"planId\":\"1\",\"planType\":\"GIFT_GARLAND\",\"txnId\":\"GPA.2\"}");
        startSignedIn("ann@example.com");
        openHomeTab(3);
        Backend.await(() -> rows(0) == 1);

        MemberProfileFragment profile = openRow(0, 0);
        Backend.await(() -> text(profile, R.id.tv_user_name_age).equals("Bob , " + age(1990)));
        assertEquals("0", text(profile, R.id.balance_flower_tv));

        profile.getView().findViewById(R.id.img_message).performClick();
        Dialog offer = messageDialog();
        assertEquals("Send a gift first to start a chat. Send one now?", dialogMessage());
        offer.findViewById(R.id.text_yes).performClick();
        Dialog gift = ShadowDialog.getLatestDialog();
        assertTrue(gift instanceof GiftDialog);
        Backend.idle();
        gift.findViewById(R.id.garland_layout_1).performClick();
        gift.findViewById(R.id.ll_send_gift).performClick();

        Backend.await(() -> Backend.shown(main) instanceof ConversationFragment);
        assertFalse(gift.isShowing());
        assertEquals("1", Backend.call(bob, "profile", null).get("garlandIncome").getAsString());
        assertEquals("9", Backend.call(ann, "profile", null).get("garlandBal").getAsString());
    }

    @Test
    public void aMatchOpensTheChatAndTheProfileCanBeShared() {
        String ann = member("Ann", "FEMALE", 1995);
        String bob = member("Bob", "MALE", 1990);
        like(bob, ANN);
        like(ann, ANN + 1);
        startSignedIn("ann@example.com");
        openHomeTab(3);
        Backend.await(() -> rows(2) == 1);

        MemberProfileFragment profile = openRow(2, 0);
        Backend.await(() -> text(profile, R.id.tv_user_name_age).startsWith("Bob"));
        profile.getView().findViewById(R.id.img_message).performClick();
        Backend.await(() -> Backend.shown(main) instanceof ConversationFragment);

        main.onBackPressed();
        Backend.await(() -> Backend.shown(main) == profile);
        profile.getView().findViewById(R.id.fab_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://app.example/profile?userId=" + (ANN + 1)));

        profile.getView().findViewById(R.id.fab_report).performClick();
        Backend.await(() -> Backend.shown(main) instanceof ReportFragment);
    }

    @Test
    public void aReportByReasonIsRecordedAndTheReasonIsRequired() {
        String ann = member("Ann", "FEMALE", 1995);
        String bob = member("Bob", "MALE", 1990);
        like(bob, ANN);
        assertEquals(1, discovered(ann));
        startSignedIn("ann@example.com");
        MemberProfileFragment profile = openLikerProfile();

        profile.getView().findViewById(R.id.fab_report).performClick();
        Backend.await(() -> Backend.shown(main) instanceof ReportFragment);
        View report = Backend.shown(main).getView();
        report.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please select a reason", dialogMessage());
        messageDialog().findViewById(R.id.text_ok).performClick();
        assertTrue(Backend.shown(main) instanceof ReportFragment);

        // a reason, then "other" and back: no reason is chosen any more
        report.findViewById(R.id.scammer_layout).performClick();
        report.findViewById(R.id.other_layout).performClick();
        Backend.await(() -> Backend.shown(main) instanceof ReportOtherFragment);
        main.onBackPressed();
        Backend.await(() -> Backend.shown(main) instanceof ReportFragment);
        report.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please select a reason", dialogMessage());
        messageDialog().findViewById(R.id.text_ok).performClick();

        report.findViewById(R.id.scammer_layout).performClick();
        report.findViewById(R.id.btn_submit).performClick();
        Backend.await(() -> "Success".equals(dialogText(R.id.tv_title)));
        assertEquals("Thank you, your report has been received", dialogMessage());
        messageDialog().findViewById(R.id.text_ok).performClick();
        Backend.await(() -> Backend.shown(main) == profile);
        assertEquals(0, discovered(ann));
    }

    @Test
    public void aReportWithFreeTextIsRecordedAndTheTextIsRequired() {
        String ann = member("Ann", "FEMALE", 1995);
        String bob = member("Bob", "MALE", 1990);
        like(bob, ANN);
        startSignedIn("ann@example.com");
        MemberProfileFragment profile = openLikerProfile();
        profile.getView().findViewById(R.id.fab_report).performClick();
        Backend.await(() -> Backend.shown(main) instanceof ReportFragment);

        Backend.shown(main).getView().findViewById(R.id.other_layout).performClick();
        Backend.await(() -> Backend.shown(main) instanceof ReportOtherFragment);
        View other = Backend.shown(main).getView();
        other.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please write a comment",
                ((TextInputLayout) other.findViewById(R.id.til_report)).getError().toString());

        ((EditText) other.findViewById(R.id.et_report)).setText("  Asks for money  ");
        other.findViewById(R.id.btn_submit).performClick();
        Backend.await(() -> "Thank you, your report has been received".equals(dialogMessage()));
        messageDialog().findViewById(R.id.text_ok).performClick();
        Backend.await(() -> Backend.shown(main) == profile);
        assertEquals(0, discovered(ann));
    }

    // ---- helpers ----

    /** Opens the interests tab and the profile of the one member who likes me. */
    private MemberProfileFragment openLikerProfile() {
        openHomeTab(3);
        Backend.await(() -> rows(0) == 1);
        MemberProfileFragment profile = openRow(0, 0);
        Backend.await(() -> !text(profile, R.id.tv_user_name_age).isEmpty());
        return profile;
    }

    /** How many members the server offers this user to discover. */
    private static int discovered(String token) {
        return Backend.call(token, "discover/profile", "{\"limit\":\"20\",\"offset\":\"0\"}").get("count").getAsInt();
    }

    /** The message dialog on top (Utils.showDialog), or null while none is showing. */
    private static Dialog messageDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.tv_message) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static String dialogText(int id) {
        return messageDialog() == null ? null : ((TextView) messageDialog().findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        return dialogText(R.id.tv_message);
    }

    /** Taps a row of an interest list and returns the member profile it opens. */
    private MemberProfileFragment openRow(int position, int row) {
        ListView list = list(position);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Backend.await(() -> Backend.shown(main) instanceof MemberProfileFragment);
        return (MemberProfileFragment) Backend.shown(main);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** Ann's user id: the first user after the team (user 1); the others follow in order. */
    private static final int ANN = 2;

    /** A member with a completed profile; its user id follows the one made before it. */
    private static String member(String name, String gender, int birthYear) {
        return Backend.user(name, name.toLowerCase() + "@example.com", gender, "01/02/" + birthYear);
    }

    private static void like(String from, int to) {
        Backend.call(from, "profile/like", "{\"likedUser\":\"" + to + "\"}");
    }

    private void startSignedIn(String email) {
        Backend.signIn(email);
        main = Backend.start(MainContainerActivity.class);
        Backend.await(() -> Backend.shown(main) instanceof HomeFragment);
    }

    private static void openHomeTab(int position) {
        click(HomeFragment.sTabLayout, position);
    }

    /** Taps a tab as the user does. */
    private static void click(TabLayout tabs, int position) {
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
    }

    private InterestTabsFragment tabs() {
        return (InterestTabsFragment) Backend.shown(main).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":3");
    }

    private InterestFragment page(int position) {
        Fragment f = tabs().getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        return (InterestFragment) f;
    }

    private int rows(int position) {
        return list(position).getAdapter().getCount();
    }

    private ListView list(int position) {
        return page(position).getView().findViewById(R.id.list_ilike);
    }

    private View upsell(int position) {
        return page(position).getView().findViewById(R.id.no_subs_plan_layout);
    }

    private TextView noLikes(int position) {
        return page(position).getView().findViewById(R.id.tv_no_subs_plan);
    }

    private String rowName(int position, int row) {
        ListView list = list(position);
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.tv_member_name)).getText().toString();
    }

    private static int age(int birthYear) {
        java.time.LocalDate today = java.time.LocalDate.now();
        return java.time.Period.between(java.time.LocalDate.of(birthYear, 2, 1), today).getYears();
    }
}
