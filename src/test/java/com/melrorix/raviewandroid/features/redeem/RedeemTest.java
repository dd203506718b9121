package com.melrorix.raviewandroid.features.redeem;

import android.app.Dialog;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.melrorix.raviewandroid.Backend;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.activities.MainContainerActivity;
import com.melrorix.raviewandroid.features.createprofile.CreateProfileFragment;
import com.melrorix.raviewandroid.home.HomeFragment;
import com.melrorix.raviewandroid.util.SavedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Redeem a referral code or skip it, on the first screen after signing in. */
@RunWith(RobolectricTestRunner.class)
public class RedeemTest {

    private String annToken;
    private MainContainerActivity main;

    @Before
    public void setUp() {
        Backend.server().reset();
        SavedPreferences.getSavedPreferenceInstance().clearPreference();
        annToken = Backend.user("Ann", "ann@example.com", "FEMALE", "01/02/1995");
        Backend.call(null, "signup/email", "{\"name\":\"Bob\",\"email\":\"bob@example.com\",\"password\":\"secret123\"}");
        Backend.signIn("bob@example.com");
    }

    /**
     * SavedPreferences keeps its SharedPreferences across tests: let the calls in flight come back
     * while the session is valid, then close the screen and leave no session behind.
     */
    @After
    public void tearDown() throws InterruptedException {
        if (main != null) {
            main.finish();
        }
        Backend.settle();
    }

    @Test
    public void aValidCodeIsRedeemedAndTheProfileComesNext() {
        open();
        type(Backend.call(annToken, "profile", null).get("invitationCode").getAsString());
        main.findViewById(R.id.btn_add).performClick();
        assertEquals("Referral code redeemed", awaitDialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
        Backend.await(() -> Backend.shown(main) instanceof CreateProfileFragment);
        assertEquals("1", Backend.call(annToken, "get/referral/count", null).get("count").getAsString());
    }

    @Test
    public void wrongOwnOrNoCodeIsRefused() {
        open();
        type("");
        main.findViewById(R.id.btn_add).performClick();
        assertEquals(main.getString(R.string.referral_code_required),
                ((TextInputLayout) main.findViewById(R.id.til_referral)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        type("NOSUCH");
        main.findViewById(R.id.btn_add).performClick();
        assertEquals("Invalid referral code", awaitDialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
        assertTrue(Backend.shown(main) instanceof RedeemFragment);

        type(SavedPreferences.getSavedPreferenceInstance().getData("INVITATION_CODE"));
        main.findViewById(R.id.btn_add).performClick();
        assertEquals("Invalid referral code", awaitDialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
        assertTrue(Backend.shown(main) instanceof RedeemFragment);
        assertEquals("0", Backend.call(annToken, "get/referral/count", null).get("count").getAsString());
    }

    @Test
    public void skippingLeadsToTheProfileOrHome() {
        open();
        main.findViewById(R.id.btn_cancel).performClick();
        Backend.await(() -> Backend.shown(main) instanceof CreateProfileFragment);

        // a user whose profile is complete but who has not yet used or skipped a code goes home
        Backend.call(null, "signup/email", "{\"name\":\"Carl\",\"email\":\"carl@example.com\",\"password\":\"secret123\"}");
        String carl = Backend.call(null, "login/email",
                "{\"email\":\"carl@example.com\",\"password\":\"secret123\"}").get("accessToken").getAsString();
        Backend.call(carl, "profile/update", "{\"name\":\"Carl\",\"gender\":\"MALE\",\"birthDate\":\"01/01/1990\",\"country\":\"IN\"}");
        SavedPreferences.getSavedPreferenceInstance().clearPreference();
        Backend.signIn("carl@example.com");
        open();
        main.findViewById(R.id.btn_cancel).performClick();
        Backend.await(() -> Backend.shown(main) instanceof HomeFragment);
    }

    private void open() {
        ShadowDialog.reset();
        main = Backend.start(MainContainerActivity.class);
        Backend.await(() -> Backend.shown(main) instanceof RedeemFragment);
        assertEquals(main.getString(R.string.title_redeem), main.getSupportActionBar().getTitle().toString());
    }

    private void type(String code) {
        ((EditText) main.findViewById(R.id.et_referral_code)).setText(code);
    }

    private static String awaitDialogMessage() {
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
    }
}
