package com.melrorix.raviewandroid.features.conversation;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.melrorix.raviewandroid.Backend;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.activities.MainContainerActivity;
import com.melrorix.raviewandroid.features.messaging.MessagingJobsTest;
import com.melrorix.raviewandroid.features.user_interests.MemberProfileFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.melrorix.raviewandroid.features.messaging.MessagingJobsTest.openInbox;
import static com.melrorix.raviewandroid.features.messaging.MessagingJobsTest.row;
import static com.melrorix.raviewandroid.features.messaging.MessagingJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A conversation with a match, the chat with the team; both opened from the inbox. */
@RunWith(RobolectricTestRunner.class)
public class ConversationJobsTest {

    private String ann, bob;

    @Before
    public void setUp() {
        Backend.server().reset();
        ann = Backend.user("Ann", "ann@example.com", "FEMALE", "01/02/1995"); // id 2
        bob = Backend.user("Bob", "bob@example.com", "MALE", "01/02/1993");   // id 3
        Backend.call(ann, "profile/like", "{\"likedUser\":\"3\"}");
        Backend.call(bob, "profile/like", "{\"likedUser\":\"2\"}");
        Backend.signIn("ann@example.com");
    }

    @After
    public void settle() {
        Backend.settle();
    }

    @Test
    public void conversationPagesSendsCopiesDeletesAndOpensTheMemberProfile() {
        for (int i = 1; i <= 12; i++) {
            Backend.call(bob, "message/send", "{\"userId\":\"2\",\"message\":\"Msg+" + i + "\"}");
        }
        MainContainerActivity main = Backend.start(MainContainerActivity.class);
        ListView inbox = openInbox(main, 4);
        assertEquals(View.VISIBLE, row(inbox, 3).findViewById(R.id.tv_badge).getVisibility());
        row(inbox, 3).performClick();
        Backend.await(() -> Backend.shown(main) instanceof ConversationFragment);
        ListView list = Backend.shown(main).getView().findViewById(R.id.listViewConversation);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10
                && "Bob".equals(String.valueOf(main.getSupportActionBar().getTitle())));
        assertEquals("Msg 12", text(row(list, 9), R.id.textViewMessageChatLayoutLeft));

        // scrolling to the top loads the older page
        row(list, 0);
        Backend.await(() -> list.getAdapter().getCount() == 12);
        assertEquals("Msg 1", text(row(list, 0), R.id.textViewMessageChatLayoutLeft));

        // copy a received message
        menu(row(list, 11), "Copy");
        assertEquals("Msg 12", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        // send: shown on the right, and Bob sees it in his conversation and his inbox
        ((EditText) main.findViewById(R.id.editTextMessageInMessaging)).setText("Hello Bob");
        main.findViewById(R.id.imageButtonSendMessage).performClick();
        Backend.await(() -> list.getAdapter().getCount() == 13);
        assertEquals("Hello Bob", text(row(list, 12), R.id.textViewMessageChatLayoutRight));
        JsonObject bobsChat = Backend.call(bob, "conversation", "{\"userId\":\"2\",\"limit\":\"10\",\"offset\":\"0\"}");
        assertEquals("Hello+Bob", bobsChat.getAsJsonArray("messages").get(0).getAsJsonObject().get("message").getAsString());
        JsonObject bobsInbox = Backend.call(bob, "message/box", "{\"limit\":\"10\",\"offset\":\"0\"}")
                .getAsJsonArray("chatUsers").get(0).getAsJsonObject();
        assertEquals("Ann", bobsInbox.get("name").getAsString());
        assertEquals("Hello+Bob", bobsInbox.get("message").getAsString());
        assertTrue(bobsInbox.get("newMessage").getAsBoolean());

        // delete the sent message
        menu(row(list, 12), "Delete");
        Backend.await(() -> list.getAdapter().getCount() == 12);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());

        // the toolbar avatar opens Bob's profile
        main.getToolbar().findViewById(R.id.profile_image).performClick();
        Backend.await(() -> Backend.shown(main) instanceof MemberProfileFragment);
        View profile = Backend.shown(main).getView();
        Backend.await(() -> text(profile, R.id.tv_user_name_age).startsWith("Bob"));

        // back in the inbox the conversation is read: the new-message mark is gone
        main.onBackPressed();
        main.onBackPressed();
        Backend.await(() -> row(inbox, 3).findViewById(R.id.tv_badge).getVisibility() == View.GONE);
    }

    @Test
    public void theTeamConversationIsReadAndAnswered() {
        Backend.server().messageFromTeam(2, "Welcome+Ann");
        MainContainerActivity main = Backend.start(MainContainerActivity.class);
        row(openInbox(main, 3), 0).performClick();
        Backend.await(() -> Backend.shown(main) instanceof ModeratorConversationFragment);
        assertEquals("Team", String.valueOf(main.getSupportActionBar().getTitle()));
        ListView list = Backend.shown(main).getView().findViewById(R.id.listViewConversation);
        Backend.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Welcome Ann", text(row(list, 0), R.id.textViewMessageChatLayoutLeft));

        ((EditText) main.findViewById(R.id.editTextMessageInMessaging)).setText("Thanks");
        main.findViewById(R.id.imageButtonSendMessage).performClick();
        Backend.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("Thanks", text(row(list, 1), R.id.textViewMessageChatLayoutRight));
        JsonObject sent = Backend.call(ann, "moderator/conversation", "{\"limit\":\"10\",\"offset\":\"0\"}")
                .getAsJsonArray("messages").get(0).getAsJsonObject();
        assertEquals("Thanks", sent.get("message").getAsString());
        assertEquals("1", sent.get("messageTo").getAsString());
    }

    @Test
    public void blankOrOfflineMessagesAreNotSent() {
        MainContainerActivity main = Backend.start(MainContainerActivity.class);
        ListView inbox = openInbox(main, 3);
        Backend.await(() -> row(inbox, 2).findViewById(R.id.text_view_name) != null);
        // Bob, a new match, opens from the new-matches strip
        ((ViewGroup) row(inbox, 2).findViewById(R.id.linear_layout_scroll_in_new_gift_item)).getChildAt(0).performClick();
        Backend.await(() -> Backend.shown(main) instanceof ConversationFragment
                && "Bob".equals(String.valueOf(main.getSupportActionBar().getTitle())));
        EditText box = main.findViewById(R.id.editTextMessageInMessaging);
        View send = main.findViewById(R.id.imageButtonSendMessage);

        box.setText("   ");
        send.performClick();
        assertEquals("Please type a message", ShadowToast.getTextOfLatestToast());

        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        box.setText("Hi");
        send.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("No network connection. Please try again.", text(dialog.findViewById(android.R.id.content), R.id.tv_message));
        assertEquals(0, Backend.call(bob, "conversation", "{\"userId\":\"2\"}").getAsJsonArray("messages").size());
    }

    /** Long-presses the row and picks the entry from its menu. */
    private static void menu(View row, String entry) {
        row.performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (entry.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                return;
            }
        }
        throw new AssertionError("no " + entry + " in the menu");
    }
}
