package com.melrorix.raviewandroid.features.welcome;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;
import com.melrorix.raviewandroid.Backend;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.activities.MainContainerActivity;
import com.melrorix.raviewandroid.features.activities.UserActivity;
import com.melrorix.raviewandroid.features.redeem.RedeemFragment;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.SavedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The welcome pager and its terms and privacy links; log in with Facebook. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    private UserActivity activity;

    @Before
    public void setUp() {
        Backend.server().reset();
        SavedPreferences.getSavedPreferenceInstance().clearPreference();
        activity = Backend.start(UserActivity.class);
    }

    /**
     * SavedPreferences keeps its SharedPreferences across tests: let the calls in flight come back
     * while the session is valid, then close the screen and leave no session behind.
     */
    @After
    public void tearDown() throws InterruptedException {
        if (activity != null) {
            activity.finish();
        }
        Backend.settle();
    }

    @Test
    public void thePagerPagesAndTheLinksOpen() {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Discover people around you", pageText(pager));
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Like the ones you want to meet", pageText(pager));

        assertEquals("http://app.example/privacy/policy", openLink("Privacy Policies"));
        assertEquals("http://app.example/service ", openLink("Terms of Usage"));
    }

    @Test
    public void logInWithFacebookOpensTheSignedInScreen() {
        MainContainerActivity main = logInWithFacebook(account());
        Backend.await(() -> Backend.shown(main) instanceof RedeemFragment);

        String token = SavedPreferences.getSavedPreferenceInstance().getData("ACCESS_TOKEN").substring(7);
        JsonObject profile = Backend.call(token, "profile", null);
        assertEquals("Dana Lee", profile.get("name").getAsString());
        assertEquals("FEMALE", profile.get("gender").getAsString());
        assertEquals("25/03/1996", profile.get("birthDate").getAsString());
        assertEquals("https://graph.example/me.jpg", profile.get("profilePicture").getAsString());
        assertEquals("https://graph.example/p1.jpg,https://graph.example/p2.jpg", profile.get("otherPicture").getAsString());
        String code = profile.get("invitationCode").getAsString();
        assertEquals(code, SavedPreferences.getSavedPreferenceInstance().getData(Constants.INVITATION_CODE));
        assertTrue(SavedPreferences.getSavedPreferenceInstance().getData(Constants.REFERRAL_URL).endsWith("r/" + code));
    }

    @Test
    public void anAccountWithoutAProfilePicturesAlbumLogsInToo() {
        Intent account = FacebookSdk.newLoginResultIntent("fb-token", "4712", "Eli", "Moe", "eli@example.com",
                "01/02/1990", "male", "https://graph.example/eli.jpg", Collections.emptyMap());
        MainContainerActivity main = logInWithFacebook(account);
        Backend.await(() -> Backend.shown(main) instanceof RedeemFragment);
    }

    @Test
    public void aSecondFacebookLogInFindsTheSameUserAndACancelStaysOnWelcome() {
        Intent account = account();
        logInWithFacebook(account);
        String first = SavedPreferences.getSavedPreferenceInstance().getData("ACCESS_TOKEN").substring(7);
        Backend.call(first, "referral/skip", null);

        SavedPreferences.getSavedPreferenceInstance().clearPreference();
        activity = Backend.start(UserActivity.class);
        logInWithFacebook(account);
        String second = SavedPreferences.getSavedPreferenceInstance().getData("ACCESS_TOKEN").substring(7);
        assertTrue(SavedPreferences.getSavedPreferenceInstance().getBooleanData("IS_CODE_USED"));
        assertEquals(Backend.call(first, "profile", null).get("invitationCode"),
                Backend.call(second, "profile", null).get("invitationCode"));

        SavedPreferences.getSavedPreferenceInstance().clearPreference();
        activity = Backend.start(UserActivity.class);
        View button = activity.findViewById(R.id.btn_fb_login);
        button.performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertFalse(button.isEnabled());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        Backend.await(button::isEnabled);
        assertFalse(activity.isFinishing());
        assertTrue(Backend.shown(activity) instanceof WelcomeFragment);
    }

    /** The account the sign-in returns: its profile and its "Profile Pictures" album. */
    private static Intent account() {
        Map<String, List<String>> albums = Collections.singletonMap("Profile Pictures", Arrays.asList(
                "https://graph.example/p0.jpg", "https://graph.example/p1.jpg", "https://graph.example/p2.jpg"));
        return FacebookSdk.newLoginResultIntent("fb-token", "4711", "Dana", "Lee", "dana@example.com",
                "03/25/1996", "female", "https://graph.example/me.jpg", albums);
    }

    /**
     * Taps the Facebook button, answers the sign-in activity with the account, grants the phone
     * permission and opens the activity the app starts.
     */
    private MainContainerActivity logInWithFacebook(Intent account) {
        activity.findViewById(R.id.btn_fb_login).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookSdk.LOGIN_ACTION, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, account);
        Backend.await(() -> shadowOf(activity).getLastRequestedPermission() != null || activity.isFinishing());
        ShadowActivity.PermissionsRequest permission = shadowOf(activity).getLastRequestedPermission();
        if (permission != null) {
            assertEquals(Manifest.permission.READ_PHONE_STATE, permission.requestedPermissions[0]);
            shadowOf(activity.getApplication()).grantPermissions(permission.requestedPermissions);
            activity.onRequestPermissionsResult(permission.requestCode, permission.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        Backend.await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainContainerActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainContainerActivity.class, next).setup().get();
    }

    /** Drags the pager one page to the left, as a finger does. */
    private static void swipeLeft(ViewPager pager) {
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The text of the current page (pages are laid out side by side, one pager width each). */
    private static String pageText(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return ((TextView) page.findViewById(R.id.tv_app_info)).getText().toString();
            }
        }
        return null;
    }

    /** Taps the link with this text in the login notice and returns the address it opens. */
    private String openLink(String text) {
        TextView notice = activity.findViewById(R.id.tv_span_clickable);
        Spanned spanned = (Spanned) notice.getText();
        int start = spanned.toString().indexOf(text);
        ClickableSpan[] spans = spanned.getSpans(start, start + text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(start + text.length(), spanned.getSpanEnd(spans[0]));
        spans[0].onClick(notice);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        return opened.getDataString();
    }
}
