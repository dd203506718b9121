package com.melrorix.raviewandroid.features.ranking;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrorix.raviewandroid.Backend;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.activities.MainContainerActivity;
import com.melrorix.raviewandroid.features.user_interests.MemberProfileFragment;
import com.melrorix.raviewandroid.features.where_to_rave.PromotionFragment;
import com.melrorix.raviewandroid.features.where_to_rave.RaveCategoriesFragment;
import com.melrorix.raviewandroid.features.where_to_rave.RavePlaceDetailFragment;
import com.melrorix.raviewandroid.features.where_to_rave.RavePlacesFragment;
import com.melrorix.raviewandroid.home.HomeFragment;
import com.melrorix.raviewandroid.util.BroadcastUtils;
import com.melrorix.raviewandroid.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ranking of gift receivers and senders and where to rave, run from the app's start
 * against the API server replacement; the other members send their gifts over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    /** Ann's user id: the first user after the team (user 1); the others follow in order. */
    private static final int ANN = 2;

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
    public void rankingListsTopGiftReceiversAndSendersInTheServersOrder() {
        member("Ann", "FEMALE", 1995);
        String bob = member("Bob", "MALE", 1990);
        member("Cleo", "FEMALE", 1993);
        String dan = member("Dan", "MALE", 1992);
        subscribe(bob);
        subscribe(dan);
        gift(bob, ANN + 2, 3);
        gift(dan, ANN + 2, 1);
        gift(dan, ANN, 1);
        startSignedIn("ann@example.com");

        openHomeTab(4);
        Backend.await(() -> rows(0) == 2 && rows(1) == 2);
        assertEquals("1 Cleo 4", row(0, 0));
        assertEquals("2 Ann 1", row(0, 1));
        assertEquals("1 Bob 3", row(1, 0)); // the senders' tab shows what each sent
        assertEquals("2 Dan 2", row(1, 1));

        ListView received = list(0);
        received.performItemClick(received.getAdapter().getView(0, null, received), 0, 0);
        Backend.await(() -> Backend.shown(main) instanceof MemberProfileFragment
                && text(Backend.shown(main), R.id.tv_user_name_age).startsWith("Cleo"));
    }

    @Test
    public void withoutGiftsTheRankingSaysSo() {
        member("Ann", "FEMALE", 1995);
        startSignedIn("ann@example.com");

        openHomeTab(4);
        Backend.await(() -> "No gifts yet".equals(text(page(0), R.id.tv_gifts))
                && "No gifts yet".equals(text(page(1), R.id.tv_gifts)));
        assertEquals(View.VISIBLE, page(0).getView().findViewById(R.id.tv_gifts).getVisibility());
    }

    @Test
    public void aRankingLoadThatFailsLeavesTheNextLoadToRun() {
        member("Ann", "FEMALE", 1995);
        String bob = member("Bob", "MALE", 1990);
        subscribe(bob);
        startSignedIn("ann@example.com");
        openHomeTab(4);
        Backend.await(() -> "No gifts yet".equals(text(page(0), R.id.tv_gifts)));

        // the lists reload and the connection drops before the server has answered
        synchronized (Backend.server()) {
            BroadcastUtils.send(main, BroadcastUtils.UPDATE_RANKING_FRAGMENT, null);
            shadowOf(Looper.getMainLooper()).idle();
            Backend.dropCalls();
        }
        Backend.await(() -> text(page(0), R.id.tv_gifts).startsWith("System Error"));

        gift(bob, ANN, 1);
        BroadcastUtils.send(main, BroadcastUtils.UPDATE_RANKING_FRAGMENT, null);
        Backend.await(() -> rows(0) == 1);
        assertEquals("1 Ann 1", row(0, 0));
    }

    @Test
    public void whereToRaveLeadsFromCategoriesToAPlaceAndItsPromotionPhotos() {
        member("Ann", "FEMALE", 1995);
        startSignedIn("ann@example.com");
        grantRequestedPermissions(); // the location the discover tab asks for at start
        openHomeTab(4);
        ranking().getView().findViewById(R.id.btn_where_to_rave).performClick();

        Backend.await(() -> Backend.shown(main) instanceof RaveCategoriesFragment
                && listOf(R.id.list_rave_categories).getAdapter().getCount() == 3);
        assertEquals("Clubs", itemText(R.id.list_rave_categories, 0, R.id.tv_category_name));
        assertEquals("Open Air", itemText(R.id.list_rave_categories, 1, R.id.tv_category_name));
        // one place a page: the second page comes once the list's end shows
        int pageSize = Constants.LIKES_COUNT;
        Constants.LIKES_COUNT = 1;
        clickItem(R.id.list_rave_categories, 0);

        Backend.await(() -> Backend.shown(main) instanceof RavePlacesFragment
                && listOf(R.id.list_rave_places).getAdapter().getCount() == 2);
        Constants.LIKES_COUNT = pageSize;
        assertEquals("Clubs", main.getSupportActionBar().getTitle().toString());
        assertEquals("Basement 44", itemText(R.id.list_rave_places, 0, R.id.tv_place_name));
        assertEquals("Warehouse Nine", itemText(R.id.list_rave_places, 1, R.id.tv_place_name));
        clickItem(R.id.list_rave_places, 1);

        Backend.await(() -> Backend.shown(main) instanceof RavePlaceDetailFragment);
        View detail = Backend.shown(main).getView();
        assertEquals("Techno in a former power station hall.", text(Backend.shown(main), R.id.tv_place_detail));
        assertEquals("Koppenstrasse 9, 10243 Berlin, Germany", text(Backend.shown(main), R.id.tv_place_address));
        LinearLayout hours = detail.findViewById(R.id.rl_operating_hour_layout);
        assertEquals(2, hours.getChildCount());
        assertEquals("Fri - Sat", ((TextView) hours.getChildAt(0).findViewById(R.id.tv_days)).getText().toString());
        assertEquals("23:00 - 08:00", ((TextView) hours.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());

        // call to reserve: the user grants the phone permission the app asks for
        detail.findViewById(R.id.btn_reserve).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        grantRequestedPermissions();
        Intent call = started(Intent.ACTION_CALL);
        assertEquals("tel:+49 30 5550 1009", call.getDataString());

        detail.findViewById(R.id.img_map).performClick();
        Intent map = started(Intent.ACTION_VIEW);
        assertTrue(map.getDataString().startsWith("geo:52.511,13.427?q=52.511,13.427"));

        // the promotion photos, once shown, open full screen
        ViewPager photos = detail.findViewById(R.id.viewpager);
        assertEquals(2, photos.getAdapter().getCount());
        Backend.await(() -> loaded(photos, 0) && loaded(photos, 1));
        photos.getChildAt(0).findViewById(R.id.img_places_images).performClick();
        Backend.await(() -> Backend.shown(main) instanceof PromotionFragment);
        ViewPager fullScreen = Backend.shown(main).getView().findViewById(R.id.viewpager);
        assertEquals(2, fullScreen.getAdapter().getCount());
    }

    // ---- helpers ----

    /** A member with a completed profile; its user id follows the one made before it. */
    private static String member(String name, String gender, int birthYear) {
        return Backend.user(name, name.toLowerCase() + "@example.com", gender, "01/02/" + birthYear);
    }

    /** Buys the one-month Prestige plan (10 garlands), as the app reports a store purchase. */
    private static void subscribe(String token) {
        Backend.call(token, "subscribe/plan", "{\"planId\":\"1\",\"planType\":\"GIFT_GARLAND\",\"txnId\":\"GPA." + token + "\"}");
    }

    private static void gift(String from, int to, int garlands) {
        Backend.call(from, "send/gifts", "{\"receiver\":\"" + to + "\",\"type\":\"GIFT_GARLAND\",\"count\":\"" + garlands + "\"}");
    }

    private void startSignedIn(String email) {
        Backend.signIn(email);
        main = Backend.start(MainContainerActivity.class);
        Backend.await(() -> Backend.shown(main) instanceof HomeFragment);
    }

    /** Plays the user allowing, in the system's dialog, the permissions the app has just asked for. */
    private void grantRequestedPermissions() {
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        shadowOf(main.getApplication()).grantPermissions(asked);
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[asked.length]);
        shadowOf(main).receiveResult(started("android.content.pm.action.REQUEST_PERMISSIONS"), Activity.RESULT_OK, answer);
    }

    /** The next activity the app started with this action; the others started before it are passed. */
    private Intent started(String action) {
        for (Intent intent; (intent = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        throw new AssertionError("nothing started with " + action);
    }

    /** Taps a tab of the home screen as the user does. */
    private static void openHomeTab(int position) {
        ((ViewGroup) HomeFragment.sTabLayout.getChildAt(0)).getChildAt(position).performClick();
    }

    private RankingFragment ranking() {
        return (RankingFragment) Backend.shown(main).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":4");
    }

    private Fragment page(int position) {
        return ranking().getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    private ListView list(int position) {
        return page(position).getView().findViewById(R.id.list_ilike);
    }

    private int rows(int position) {
        return list(position).getAdapter().getCount();
    }

    private String rowText(int position, int row, int id) {
        ListView list = list(position);
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** Rank, name and garlands as a row shows them. */
    private String row(int position, int row) {
        return rowText(position, row, R.id.tv_number) + " " + rowText(position, row, R.id.tv_member_name)
                + " " + rowText(position, row, R.id.balance_flower_tv);
    }

    private ListView listOf(int id) {
        return Backend.shown(main).getView().findViewById(id);
    }

    private String itemText(int listId, int row, int id) {
        ListView list = listOf(listId);
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private void clickItem(int listId, int row) {
        ListView list = listOf(listId);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** Whether the pager's page shows its downloaded picture, faded in over the placeholder colour. */
    private static boolean loaded(ViewPager pager, int page) {
        return pager.getChildCount() > page && ((ImageView) pager.getChildAt(page)
                .findViewById(R.id.img_places_images)).getDrawable() instanceof TransitionDrawable;
    }

}
