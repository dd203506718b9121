package com.melrorix.raviewandroid.service;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.melrorix.raviewandroid.Backend;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.activities.MainContainerActivity;
import com.melrorix.raviewandroid.features.activities.SplashActivity;
import com.melrorix.raviewandroid.features.conversation.ConversationFragment;
import com.melrorix.raviewandroid.features.conversation.ModeratorConversationFragment;
import com.melrorix.raviewandroid.features.user_settings.UserSettingsTest;
import com.melrorix.raviewandroid.features.new_matches.NewMatchesDialog;
import com.melrorix.raviewandroid.home.Foreground;
import com.melrorix.raviewandroid.home.HomeFragment;
import com.melrorix.raviewandroid.util.SavedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages: FCM's part is played by creating the declared services and calling them, as the host
 * does: a token refresh reaches the back end; each push type gives badges and broadcasts in the
 * foreground, otherwise a notification whose tap opens the splash, which carries the redirect
 * to its screen. GPSCheck, the manifest receiver, reacts to a provider change.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private String ann;
    private String bob;
    private String bobId;

    @Before
    public void setUp() throws Exception {
        // A fresh process for each test: Foreground registers with the first Application of the
        // process, LocalBroadcastManager keeps the receivers of earlier tests' screens and
        // SavedPreferences their preferences.
        Field instance = Foreground.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Foreground.init(RuntimeEnvironment.getApplication());
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        SavedPreferences.getSavedPreferenceInstance().clearPreference();

        Backend.server().reset();
        ann = Backend.user("Ann", "ann@example.com", "FEMALE", "01/02/1995");
        bob = Backend.user("Bob", "bob@example.com", "MALE", "01/02/1990");
        bobId = idOf(ann);
        Backend.signIn("ann@example.com");
    }

    @After
    public void tearDown() throws Exception {
        UserSettingsTest.signOutWhenQuiet();
    }

    @Test
    public void aRefreshedTokenReachesTheServer() {
        Robolectric.setupService(FCMInstanceIDService.class).onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        Backend.await(() -> token.equals(Backend.server().pushToken("ann@example.com")));
        assertEquals(token, SavedPreferences.getSavedPreferenceInstance().getData("REGISTRATION_ID"));
    }

    @Test
    public void aMessageInTheForegroundBadgesTheInboxAndItsNotificationOpensTheChat() {
        Backend.call(ann, "profile/like", "{\"likedUser\":\"" + bobId + "\"}");
        MainContainerActivity main = Backend.start(MainContainerActivity.class);
        Backend.await(() -> Backend.shown(main) instanceof HomeFragment);
        View inboxBadge = HomeFragment.sTabLayout.getTabAt(2).getCustomView().findViewById(R.id.tv_badge);
        assertFalse(inboxBadge.getVisibility() == View.VISIBLE);

        push("NEW_MESSAGE", "Bob", "Hi Ann", null, bobId);
        Backend.await(() -> inboxBadge.getVisibility() == View.VISIBLE);
        Notification notification = lastNotification();
        assertEquals("Bob", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hi Ann", notification.extras.getString(Notification.EXTRA_TEXT));

        MainContainerActivity opened = tap(notification);
        Backend.await(() -> Backend.shown(opened) instanceof ConversationFragment);
        assertEquals(bobId, ConversationFragment.userId);
    }

    @Test
    public void aMessageForTheOpenChatIsShownThereWithoutANotification() {
        String annId = idOf(bob);
        Backend.call(ann, "profile/like", "{\"likedUser\":\"" + bobId + "\"}");
        Backend.call(bob, "profile/like", "{\"likedUser\":\"" + annId + "\"}");
        Backend.call(bob, "message/send", "{\"userId\":\"" + annId + "\",\"message\":\"Hi Ann\"}");
        push("NEW_MESSAGE", "Bob", "Hi Ann", null, bobId);
        MainContainerActivity main = tap(lastNotification());
        Backend.await(() -> Backend.shown(main) instanceof ConversationFragment && Backend.shown(main).isResumed());
        ListView chat = Backend.shown(main).getView().findViewById(R.id.listViewConversation);
        Backend.await(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 1);
        int posted = notifications().size();

        Backend.call(bob, "message/send", "{\"userId\":\"" + annId + "\",\"message\":\"Are you there?\"}");
        push("NEW_MESSAGE", "Bob", "Are you there?", null, bobId);
        Backend.await(() -> {
            shadowOf(chat).populateItems();
            return textShown(chat, "Are you there?");
        });
        assertEquals(posted, notifications().size());
    }

    @Test
    public void inTheBackgroundEachPushPostsANotificationThatOpensItsScreen() {
        push("REDEEM", "Raview", "Your code was redeemed", null, bobId);
        assertEquals("Your code was redeemed", lastNotification().extras.getString(Notification.EXTRA_TEXT));
        assertFalse(savedIntent(lastNotification()).hasExtra("REDIRECT_TYPE"));
        assertEquals(SplashActivity.class.getName(), savedIntent(lastNotification()).getComponent().getClassName());

        push("NEW_GIFT", "Bob", "Bob sent you a garland", null, bobId);
        assertTrue(SavedPreferences.getSavedPreferenceInstance().getBooleanData("message_seen"));
        Notification giftNotification = lastNotification();
        Intent gift = savedIntent(giftNotification);
        assertEquals("NEW_MESSAGE", gift.getStringExtra("REDIRECT_TYPE"));
        assertEquals(bobId, gift.getStringExtra("ID"));

        push("NEW_LIKE", "Raview", "Someone likes you", null, bobId);
        assertEquals("NEW_LIKE", savedIntent(lastNotification()).getStringExtra("REDIRECT_TYPE"));
        push("NEW_MATCH", "It's a match", "Bob", "http://img.example/bob.png", bobId);
        assertEquals(2, SavedPreferences.getSavedPreferenceInstance().getIntData("notification_like_count"));
        assertEquals("Bob", savedIntent(lastNotification()).getStringExtra("name"));
        MainContainerActivity matched = tap(lastNotification());
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof NewMatchesDialog
                && ShadowDialog.getLatestDialog().isShowing());
        matched.finish();

        push("NEW_MODERATOR_MESSAGE", "Raview Team", "Welcome!", null, "1");
        MainContainerActivity team = tap(lastNotification());
        Backend.await(() -> Backend.shown(team) instanceof ModeratorConversationFragment);
        // a team message pushed while the team chat is open shows there
        ListView teamChat = Backend.shown(team).getView().findViewById(R.id.listViewConversation);
        Backend.idle(); // the chat has loaded
        Backend.server().messageFromTeam(Integer.parseInt(idOf(bob)), "How+are+you");
        push("NEW_MODERATOR_MESSAGE", "Raview Team", "How are you", null, "1");
        Backend.await(() -> teamChat.getAdapter().getCount() == 1);
        team.finish();

        push("BROADCAST", "Raview", "New places to rave", "http://app.example/news", "1");
        MainContainerActivity news = tap(lastNotification());
        Backend.await(() -> dialogShows("New places to rave"));
        ShadowDialog.getLatestDialog().findViewById(R.id.text_yes).performClick();
        Intent link = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://app.example/news", link.getDataString());
        news.finish();

        // the older notifications keep their own screens
        MainContainerActivity chat = tap(giftNotification);
        Backend.await(() -> Backend.shown(chat) instanceof ConversationFragment);
        assertEquals(bobId, ConversationFragment.userId);
    }

    @Test
    public void inTheForegroundAMatchOpensItsDialogAndALikeBadgesInterests() {
        MainContainerActivity main = Backend.start(MainContainerActivity.class);
        Backend.await(() -> Backend.shown(main) instanceof HomeFragment);
        int posted = notifications().size();

        push("NEW_MATCH", "It's a match", "Bob", "http://img.example/bob.png", bobId);
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof NewMatchesDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(posted, notifications().size());
        ShadowDialog.getLatestDialog().dismiss();

        push("NEW_LIKE", "Raview", "Someone likes you", null, bobId);
        TextView likeBadge = HomeFragment.sTabLayout.getTabAt(3).getCustomView().findViewById(R.id.tv_badge);
        Backend.await(() -> likeBadge.getVisibility() == View.VISIBLE && "2".equals(likeBadge.getText().toString()));
        assertEquals(posted + 1, notifications().size());
    }

    @Test
    public void aPushWithoutContentPostsNothing() {
        Map<String, String> data = new HashMap<>();
        data.put("notificationType", "NEW_MESSAGE");
        data.put("title", "Bob");
        data.put("data", "{\"message\":\"Hi\"}");
        Robolectric.setupService(FCMListenerService.class).onMessageReceived(new RemoteMessage(data));
        data.put("data", "not json");
        Robolectric.setupService(FCMListenerService.class).onMessageReceived(new RemoteMessage(data));
        assertEquals(0, notifications().size());
    }

    @Test
    public void aLocationProviderChangeWithGpsOffAsksToTurnItOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        MainContainerActivity main = Backend.start(MainContainerActivity.class);
        awaitLocationSettingsAsked(main); // the deck asks once at start
        app.sendBroadcast(new Intent("android.location.PROVIDERS_CHANGED"));
        awaitLocationSettingsAsked(main);
    }

    // ---- helpers ----

    /** Waits until the app opens the system location settings for a result, and takes that request. */
    private static void awaitLocationSettingsAsked(MainContainerActivity main) {
        Backend.await(() -> {
            ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
            return asked != null && Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(asked.intent.getAction());
        });
    }

    /** Plays FCM's part: the declared service receives a data message. */
    private static void push(String type, String title, String message, String link, String from) {
        JsonObject content = new JsonObject();
        content.addProperty("from", from);
        content.addProperty("to", "me");
        content.addProperty("id", "7");
        content.addProperty("time", String.valueOf(System.currentTimeMillis()));
        content.addProperty("message", message);
        JsonObject payload = new JsonObject();
        payload.addProperty("message", message);
        payload.addProperty("link", link);
        payload.add("contentInfo", content);
        Map<String, String> data = new HashMap<>();
        data.put("notificationType", type);
        data.put("title", title);
        data.put("data", payload.toString());
        Robolectric.setupService(FCMListenerService.class).onMessageReceived(new RemoteMessage(data));
        Backend.await(() -> true);
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> list = new ArrayList<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if ((n.flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
                list.add(n);
            }
        }
        return list;
    }

    /** The newest message notification (NotificationBuilder numbers them in its preference). */
    private static Notification lastNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(SavedPreferences.getSavedPreferenceInstance()
                .getIntData("com.stylingandroid.nougat.NOTIFICATION_ID"));
    }

    private static Intent savedIntent(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** The user taps the notification: its intent opens the splash, which opens the main screen. */
    private static MainContainerActivity tap(Notification notification) {
        return tapIntent(savedIntent(notification));
    }

    private static MainContainerActivity tapIntent(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Intent opened = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainContainerActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(MainContainerActivity.class, opened).setup().get();
    }

    /** The id of the one user the token's owner discovers. */
    private static String idOf(String token) {
        return Backend.call(token, "discover/profile", "{\"limit\":\"20\",\"offset\":\"0\"}")
                .getAsJsonArray("discoveredUsers").get(0).getAsJsonObject().get("userId").getAsString();
    }

    private static boolean dialogShows(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View text = dialog == null ? null : dialog.findViewById(R.id.tv_message);
        return dialog.isShowing() && text != null && message.equals(((TextView) text).getText().toString());
    }

    private static boolean textShown(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (textShown(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
