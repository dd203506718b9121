package com.melrorix.raviewandroid.features.user_settings;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrorix.raviewandroid.Backend;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.activities.MainContainerActivity;
import com.melrorix.raviewandroid.features.activities.UserActivity;
import com.melrorix.raviewandroid.features.prestige.PrestigeFragment;
import com.melrorix.raviewandroid.features.user_profile.UserProfileFragment;
import com.melrorix.raviewandroid.home.HomeFragment;
import com.melrorix.raviewandroid.util.SavedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen, from the profile tab's settings button: discovery ranges, gender,
 * notification switches, save and read back, the subscription gate of other countries, log out
 * and deactivation.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest {

    private String token;

    @Before
    public void setUp() {
        Backend.server().reset();
        SavedPreferences.getSavedPreferenceInstance().clearPreference(); // kept by the process across tests
        token = Backend.user("Ann", "ann@example.com", "FEMALE", "01/02/1995");
        Backend.signIn("ann@example.com");
    }

    @After
    public void tearDown() throws Exception {
        signOutWhenQuiet();
    }

    @Test
    public void changedSettingsAreSavedAndReadBack() {
        MainContainerActivity main = Backend.start(MainContainerActivity.class);
        UserSettingsFragment settings = openSettings(main);
        View view = settings.getView();
        assertTrue(((SwitchCompat) view.findViewById(R.id.switch_male)).isChecked());
        assertEquals("18", text(view, R.id.tv_min_age));

        touch(view.findViewById(R.id.age_range_seekbar), 0.25f);
        touch(view.findViewById(R.id.age_range_seekbar), 0.6f);
        touch(view.findViewById(R.id.distance_range_seekbar), 0.4f);
        touch(view.findViewById(R.id.time_range_seekbar), 0.8f); // 1..5 s: 4.2 snaps to 4
        view.findViewById(R.id.switch_female).performClick();
        view.findViewById(R.id.switch_gifts).performClick();
        assertEquals("25", text(view, R.id.tv_min_age));
        assertEquals("60", text(view, R.id.tv_max_age));
        assertEquals("40km", text(view, R.id.tv_distance_range));
        assertEquals("4s", text(view, R.id.tv_time));
        assertFalse(((SwitchCompat) view.findViewById(R.id.switch_male)).isChecked());

        clickMenu(main, R.id.save);
        clickDialog(R.id.text_yes);
        awaitMessage("Settings saved");
        clickDialog(R.id.text_ok);
        Backend.await(() -> Backend.shown(main) instanceof HomeFragment);

        JsonObject saved = Backend.call(token, "discover/profile/setting", null);
        assertEquals("FEMALE", saved.get("lookingFor").getAsString());
        assertEquals(25, saved.get("minAge").getAsInt());
        assertEquals(60, saved.get("maxAge").getAsInt());
        assertEquals(40, saved.get("maxDistance").getAsInt());
        assertEquals(4, saved.get("timeFrame").getAsInt());
        assertFalse(saved.get("newGiftReceived").getAsBoolean());
        assertTrue(saved.get("newMessage").getAsBoolean());

        view = openSettings(main).getView();
        assertEquals("25", text(view, R.id.tv_min_age));
        assertEquals("60", text(view, R.id.tv_max_age));
        assertEquals("40km", text(view, R.id.tv_distance_range));
        assertEquals("4s", text(view, R.id.tv_time));
        assertTrue(((SwitchCompat) view.findViewById(R.id.switch_female)).isChecked());
        assertFalse(((SwitchCompat) view.findViewById(R.id.switch_gifts)).isChecked());
        assertTrue(((SwitchCompat) view.findViewById(R.id.switch_match)).isChecked());
    }

    @Test
    public void unsavedChangesAskBeforeLeavingAndNoKeepsTheServerCopy() {
        MainContainerActivity main = Backend.start(MainContainerActivity.class);
        View view = openSettings(main).getView();
        touch(view.findViewById(R.id.distance_range_seekbar), 0.4f);

        clickMenu(main, R.id.save);
        clickDialog(R.id.text_no);
        main.onBackPressed();
        assertEquals(main.getString(R.string.discard_settings_confirmation), dialogText(R.id.tv_message));
        clickDialog(R.id.text_no);
        assertTrue(Backend.shown(main) instanceof UserSettingsFragment);
        main.onBackPressed();
        clickDialog(R.id.text_yes);
        Backend.await(() -> Backend.shown(main) instanceof HomeFragment);
        assertEquals(0, Backend.call(token, "discover/profile/setting", null).get("maxDistance").getAsInt());
    }

    @Test
    public void otherCountriesNeedASubscription() {
        MainContainerActivity main = Backend.start(MainContainerActivity.class);
        openSettings(main).getView().findViewById(R.id.rl_other_countries).performClick();
        Backend.await(() -> Backend.shown(main) instanceof PrestigeFragment);
    }

    @Test
    public void logOutEndsTheSessionAndOpensTheSignedOutScreen() {
        MainContainerActivity main = Backend.start(MainContainerActivity.class);
        String session = SavedPreferences.getSavedPreferenceInstance().getData("ACCESS_TOKEN").substring(7);
        openSettings(main).getView().findViewById(R.id.rl_logout).performClick();
        assertEquals(main.getString(R.string.logout_confirmation), dialogText(R.id.tv_message));
        clickDialog(R.id.text_yes);
        Backend.await(main::isFinishing);
        assertEquals(UserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SavedPreferences.getSavedPreferenceInstance().getData("ACCESS_TOKEN"));
        assertEquals("Session ended, please log in again", Backend.call(session, "profile", null).get("message").getAsString());
    }

    @Test
    public void deactivationEndsTheAccountAndOpensTheSignedOutScreen() {
        String bob = Backend.user("Bob", "bob@example.com", "MALE", "01/02/1990");
        MainContainerActivity main = Backend.start(MainContainerActivity.class);
        openSettings(main).getView().findViewById(R.id.rl_disable_acc).performClick();
        assertEquals(main.getString(R.string.deactive_confirmation), dialogText(R.id.tv_message));
        clickDialog(R.id.text_yes);
        Backend.await(main::isFinishing);
        assertEquals(UserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Session ended, please log in again", Backend.call(token, "profile", null).get("message").getAsString());
        assertEquals(0, Backend.call(bob, "discover/profile", "{\"limit\":\"20\",\"offset\":\"0\"}").get("count").getAsInt());
    }

    // ---- helpers ----

    /**
     * Lets the app's requests still under way come back, then forgets the session, so the next
     * test starts signed out and no late answer (a 401 after the server's reset) touches it.
     */
    public static void signOutWhenQuiet() {
        Backend.settle();
    }

    /** Home → profile tab → settings button; waits until the saved settings are shown. */
    static UserSettingsFragment openSettings(MainContainerActivity main) {
        Backend.await(() -> Backend.shown(main) instanceof HomeFragment);
        HomeFragment home = (HomeFragment) Backend.shown(main);
        HomeFragment.sTabLayout.getTabAt(0).select();
        Fragment profile = null;
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof UserProfileFragment) {
                profile = f;
            }
        }
        profile.getView().findViewById(R.id.setting_btn).performClick();
        Backend.await(() -> Backend.shown(main) instanceof UserSettingsFragment
                && Backend.shown(main).getView() != null
                && (((SwitchCompat) Backend.shown(main).getView().findViewById(R.id.switch_male)).isChecked()
                || ((SwitchCompat) Backend.shown(main).getView().findViewById(R.id.switch_female)).isChecked()));
        return (UserSettingsFragment) Backend.shown(main);
    }

    /** A finger put down on the bar at the fraction of its length and lifted there. */
    static void touch(View bar, float fraction) {
        float radius = 10 * bar.getResources().getDisplayMetrics().density;
        float x = radius + fraction * (bar.getWidth() - 2 * radius);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 5, 0));
    }

    static void clickMenu(MainContainerActivity main, int id) {
        Backend.await(() -> true);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(id).isEnabled());
        toolbar.getMenu().performIdentifierAction(id, 0);
    }

    static void clickDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        Backend.await(() -> true);
    }

    static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static void awaitMessage(String message) {
        Backend.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            View text = dialog == null ? null : dialog.findViewById(R.id.tv_message);
            return dialog.isShowing() && text != null && message.equals(((TextView) text).getText().toString());
        });
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
