package com.melrorix.raviewandroid.features.messaging;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrorix.raviewandroid.Backend;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.activities.MainContainerActivity;
import com.melrorix.raviewandroid.home.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The inbox, reached from the Messages tab of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MessagingJobsTest {

    private String ann, bob, carl, dave;

    @Before
    public void setUp() {
        Backend.server().reset();
        // ids follow creation order: the team is 1, then 2, 3, 4, 5
        ann = Backend.user("Ann", "ann@example.com", "FEMALE", "01/02/1995");
        bob = Backend.user("Bob", "bob@example.com", "MALE", "01/02/1993");
        carl = Backend.user("Carl", "carl@example.com", "MALE", "01/02/1992");
        dave = Backend.user("Dave", "dave@example.com", "MALE", "01/02/1991");
    }

    /**
     * Lets the app's queued calls finish (its client runs one at a time) so that none reaches the
     * server after it is reset, then signs out: the preferences object is a static singleton that
     * outlives the test's application.
     */
    @After
    public void after() {
        Backend.settle();
    }

    @Test
    public void inboxShowsChatsGiftsMatchesAndTheTeamAndDeletesAChat() {
        like(ann, 3);
        like(bob, 2);
        Backend.call(bob, "message/send", "{\"userId\":\"2\",\"message\":\"Hi+Ann\"}");
        Backend.call(carl, "subscribe/plan", "{\"planId\":\"1\",\"planType\":\"GIFT_SASHES\",\"txnId\":\"t1\"}");
        Backend.call(carl, "send/gifts", "{\"count\":\"1\",\"receiver\":\"2\",\"type\":\"GIFT_SASHES\"}");
        like(ann, 5);
        like(dave, 2);
        Backend.signIn("ann@example.com");

        ListView list = openInbox(Backend.start(MainContainerActivity.class), 5);
        Backend.await(() -> !text(row(list, 1), R.id.text_view_name).isEmpty()
                && !text(row(list, 2), R.id.text_view_name).isEmpty());

        assertEquals("Team", text(row(list, 0), R.id.text_view_raview_team));
        assertEquals("New gifts", text(row(list, 1), R.id.text_view_item_label));
        assertEquals("Carl", text(row(list, 1), R.id.text_view_name));
        assertEquals("New matches", text(row(list, 2), R.id.text_view_item_label));
        assertEquals("Dave", text(row(list, 2), R.id.text_view_name));
        assertEquals("Carl", text(row(list, 3), R.id.text_view_name_in_recent_contact));
        assertEquals("Carl gave you 1 Sash", text(row(list, 3), R.id.text_view_message_in_recent_contact));
        assertEquals("Bob", text(row(list, 4), R.id.text_view_name_in_recent_contact));
        assertEquals("Hi Ann", text(row(list, 4), R.id.text_view_message_in_recent_contact));
        assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.tv_badge).getVisibility());

        row(list, 4).performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView();
        assertEquals("Delete", items.getAdapter().getItem(0));
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        Backend.await(() -> list.getAdapter().getCount() == 4);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("Carl", text(row(list, 3), R.id.text_view_name_in_recent_contact));
    }

    @Test
    public void aGiftIGaveReadsAsMineWithoutTheNewMark() {
        Backend.call(ann, "subscribe/plan", "{\"planId\":\"1\",\"planType\":\"GIFT_SASHES\",\"txnId\":\"t2\"}");
        Backend.call(ann, "send/gifts", "{\"count\":\"2\",\"receiver\":\"3\",\"type\":\"GIFT_SASHES\"}");
        Backend.signIn("ann@example.com");

        ListView list = openInbox(Backend.start(MainContainerActivity.class), 4);

        assertEquals("You gave 2 Sashes to Bob", text(row(list, 3), R.id.text_view_message_in_recent_contact));
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.tv_badge).getVisibility());
    }

    private static void like(String token, int userId) {
        Backend.call(token, "profile/like", "{\"likedUser\":\"" + userId + "\"}");
    }

    public static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** The row at the position, scrolled into view as the user scrolls to it. */
    public static View row(ListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the Messages tab; returns the inbox list once it holds the rows. */
    public static ListView openInbox(MainContainerActivity main, int rows) {
        Backend.await(() -> Backend.shown(main) instanceof HomeFragment);
        HomeFragment home = (HomeFragment) Backend.shown(main);
        ((View) HomeFragment.sTabLayout.getTabAt(2).getCustomView().getParent()).performClick();
        MessagingFragment inbox = null;
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof MessagingFragment) {
                inbox = (MessagingFragment) f;
            }
        }
        ListView list = inbox.getView().findViewById(R.id.list_view_messages);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }
}
