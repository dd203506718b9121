package com.melrorix.raviewandroid.features.login;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrorix.raviewandroid.Backend;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.activities.MainContainerActivity;
import com.melrorix.raviewandroid.features.activities.UserActivity;
import com.melrorix.raviewandroid.features.createprofile.CreateProfileFragment;
import com.melrorix.raviewandroid.features.forgot_password.ForgotPasswordFragment;
import com.melrorix.raviewandroid.features.redeem.RedeemFragment;
import com.melrorix.raviewandroid.features.signup.SignUpFragment;
import com.melrorix.raviewandroid.home.HomeFragment;
import com.melrorix.raviewandroid.util.SavedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with e-mail and password, sign up, forgot password: from the welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class EmailSignInTest {

    private UserActivity activity;

    @Before
    public void setUp() {
        Backend.server().reset();
        SavedPreferences.getSavedPreferenceInstance().clearPreference();
        openLogIn();
    }

    private void openLogIn() {
        activity = Backend.start(UserActivity.class);
        activity.findViewById(R.id.tv_login_with_email).performClick();
        Backend.await(() -> Backend.shown(activity) instanceof LoginFragment);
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
    public void logInWithEmailAndPasswordOpensHome() {
        Backend.user("Ann", "ann@example.com", "FEMALE", "01/02/1995");
        MainContainerActivity main = logIn("ann@example.com", "secret123");
        assertTrue(SavedPreferences.getSavedPreferenceInstance().getData("ACCESS_TOKEN").matches("Bearer \\w+"));
        Backend.await(() -> Backend.shown(main) instanceof HomeFragment);
    }

    @Test
    public void theServersFlagsChooseTheNextScreen() {
        Backend.call(null, "signup/email", "{\"name\":\"Bob\",\"email\":\"bob@example.com\",\"password\":\"secret123\"}");
        MainContainerActivity main = logIn("bob@example.com", "secret123");
        Backend.await(() -> Backend.shown(main) instanceof RedeemFragment);

        String token = Backend.call(null, "login/email",
                "{\"email\":\"bob@example.com\",\"password\":\"secret123\"}").get("accessToken").getAsString();
        Backend.call(token, "referral/skip", null);
        SavedPreferences.getSavedPreferenceInstance().clearPreference();
        openLogIn();
        MainContainerActivity second = logIn("bob@example.com", "secret123");
        Backend.await(() -> Backend.shown(second) instanceof CreateProfileFragment);
    }

    @Test
    public void wrongInputIsShownAndNothingIsSent() {
        Backend.user("Ann", "ann@example.com", "FEMALE", "01/02/1995");
        type(R.id.et_user_name, "");
        type(R.id.et_password, "");
        activity.findViewById(R.id.buttonLogin).performClick();
        grantPhoneState();
        assertEquals("E-mail is required", error(R.id.til_email));
        assertEquals("Password is required", error(R.id.til_password));

        type(R.id.et_user_name, "ann@");
        type(R.id.et_password, "short");
        activity.findViewById(R.id.buttonLogin).performClick();
        assertEquals("Please enter a valid e-mail", error(R.id.til_email));
        assertEquals("Password must have at least 8 characters", error(R.id.til_password));
        assertNull(ShadowDialog.getLatestDialog());

        type(R.id.et_user_name, "ann@example.com");
        type(R.id.et_password, "wrongpass");
        activity.findViewById(R.id.buttonLogin).performClick();
        assertEquals("Invalid email or password", awaitDialogMessage());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void signUpShowsTheServersMessageAndReturnsToLogIn() {
        signUp("Cleo", "cleo@example.com", "secret123");
        assertEquals("Registered successfully, please log in", awaitDialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
        Backend.await(() -> Backend.shown(activity) instanceof LoginFragment);

        MainContainerActivity main = logIn("cleo@example.com", "secret123");
        Backend.await(() -> Backend.shown(main) instanceof RedeemFragment);
    }

    @Test
    public void signUpRefusesATakenEmailAndWrongInput() {
        Backend.user("Ann", "ann@example.com", "FEMALE", "01/02/1995");
        signUp("Ann Two", "ann@example.com", "secret123");
        assertEquals("This email is already registered", awaitDialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
        assertTrue(Backend.shown(activity) instanceof SignUpFragment);

        ShadowDialog.reset();
        type(R.id.et_name, " ");
        type(R.id.et_email, "ann.example.com");
        type(R.id.et_password, "1234567");
        activity.findViewById(R.id.btn_signup).performClick();
        assertEquals("Name is required", error(R.id.til_name));
        assertEquals("Please enter a valid e-mail", error(R.id.til_email));
        assertEquals("Password must have at least 8 characters", error(R.id.til_password));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forgotPasswordShowsTheServersMessage() {
        Backend.user("Ann", "ann@example.com", "FEMALE", "01/02/1995");
        activity.findViewById(R.id.tv_forgot_password).performClick();
        Backend.await(() -> Backend.shown(activity) instanceof ForgotPasswordFragment);
        assertTrue(activity.getSupportActionBar().isShowing());

        type(R.id.et_email, "ann@example.com");
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("A temporary password has been sent to ann@example.com", awaitDialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.et_email)).getText().toString());

        type(R.id.et_email, "nobody@example.com");
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("No account with this email", awaitDialogMessage());

        ShadowDialog.reset();
        type(R.id.et_email, "nobody");
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter a valid e-mail", error(R.id.til_email));
        assertNull(ShadowDialog.getLatestDialog());
    }

    private void signUp(String name, String email, String password) {
        activity.findViewById(R.id.tv_sign_up).performClick();
        Backend.await(() -> Backend.shown(activity) instanceof SignUpFragment);
        type(R.id.et_name, name);
        type(R.id.et_email, email);
        type(R.id.et_password, password);
        activity.findViewById(R.id.btn_signup).performClick();
    }

    /** Types the credentials, taps log in, grants the phone permission and opens the next activity. */
    private MainContainerActivity logIn(String email, String password) {
        type(R.id.et_user_name, email);
        type(R.id.et_password, password);
        activity.findViewById(R.id.buttonLogin).performClick();
        grantPhoneState();
        ShadowActivity shadow = shadowOf(activity);
        Backend.await(activity::isFinishing);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(MainContainerActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainContainerActivity.class, next).setup().get();
    }

    /** Plays the user's part in the permission dialog, if the app asked. */
    private void grantPhoneState() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    private void type(int id, String text) {
        View field = Backend.shown(activity).getView().findViewById(id);
        ((EditText) field).setText(text);
    }

    private String error(int id) {
        CharSequence error = ((TextInputLayout) Backend.shown(activity).getView().findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static String awaitDialogMessage() {
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
    }
}
