package com.melrorix.raviewandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrorix.raviewandroid.features.activities.SplashActivity;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.SavedPreferences;

import java.io.IOException;
import java.util.concurrent.Callable;

import apiserver.ApiServer;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import retrofit2.Retrofit;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The API server replacement, started once for the test run, with the app's base URL pointed at
 * it; and a wait that lets the main looper run until the app has heard back from it.
 */
public final class Backend {

    private static ApiServer server;

    /** The controller of the activity start() opened last, for a test that pauses or ends it. */
    public static ActivityController<? extends Activity> started;

    private Backend() {
    }

    public static synchronized ApiServer server() {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("api.base.url", server.baseUrl());
        }
        return server;
    }

    /**
     * Plays another user's part over plain HTTP: POSTs the JSON (GET when it is null) with the
     * given access token and returns the answer's JSON.
     */
    public static JsonObject call(String token, String path, String json) {
        Request.Builder request = new Request.Builder().url(server().baseUrl() + "api/v1/user/" + path)
                .header("X-Authorization", token == null ? "" : "Bearer " + token);
        if (json != null) {
            request.post(RequestBody.create(MediaType.parse("application/json"), json));
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Signs up a user with a completed profile and a skipped referral code, and returns its
     * access token.
     */
    public static String user(String name, String email, String gender, String birthDate) {
        call(null, "signup/email", "{\"name\":\"" + name + "\",\"email\":\"" + email
                + "\",\"password\":\"secret123\"}");
        String token = call(null, "login/email", "{\"email\":\"" + email
                + "\",\"password\":\"secret123\"}").get("accessToken").getAsString();
        call(token, "referral/skip", null);
        call(token, "profile/update", "{\"name\":\"" + name + "\",\"gender\":\"" + gender
                + "\",\"birthDate\":\"" + birthDate + "\",\"country\":\"IN\"}");
        return token;
    }

    /** Saves a signed-in session as LoginFragment saves it, for a user made by user(). */
    public static void signIn(String email) {
        JsonObject tokens = call(null, "login/email", "{\"email\":\"" + email
                + "\",\"password\":\"secret123\"}");
        SavedPreferences preferences = SavedPreferences.getSavedPreferenceInstance();
        SavedPreferences.setData("ACCESS_TOKEN", "Bearer " + tokens.get("accessToken").getAsString());
        SavedPreferences.setData("REFRESH_TOKEN", "Bearer " + tokens.get("refreshToken").getAsString());
        preferences.setBooleanData("IS_FIRST_LOGIN", tokens.get("isFirstLogin").getAsBoolean());
        preferences.setBooleanData(Constants.IS_CODE_USED, tokens.get("isCodeUsed").getAsBoolean());
        preferences.setData(Constants.INVITATION_CODE, tokens.get("invitationCode").getAsString());
    }

    /**
     * Launches SplashActivity as the launcher does, runs it until it hands over, and starts the
     * activity it hands over to.
     */
    public static <T extends Activity> T start(Class<T> next) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        Intent opened = shadowOf(splash).getNextStartedActivity();
        assertEquals(next.getName(), opened.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        ActivityController<T> controller = Robolectric.buildActivity(next, opened).setup();
        started = controller;
        return controller.get();
    }

    /**
     * Waits until the app has no call running or queued and has heard back from each (the client
     * runs one at a time).
     */
    public static void idle() {
        Retrofit retrofit = ReflectionHelpers.getStaticField(apiClient(), "mRetrofit");
        if (retrofit != null) {
            Dispatcher calls = ((OkHttpClient) retrofit.callFactory()).dispatcher();
            await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Ends a test: no call left over to reach the server after the next test has reset it (the
     * next test gets a client of its own), and the saved session, which SavedPreferences keeps in
     * a static for the whole run, cleared.
     */
    public static void settle() {
        try {
            idle();
        } finally {
            ReflectionHelpers.setStaticField(apiClient(), "mRetrofit", null);
            SavedPreferences.getSavedPreferenceInstance().clearPreference();
            ReflectionHelpers.setStaticField(SavedPreferences.class, "mSavedPreferences", null);
        }
    }

    /** Plays the connection dropping: every call the app has running or queued fails. */
    public static void dropCalls() {
        Retrofit retrofit = ReflectionHelpers.getStaticField(apiClient(), "mRetrofit");
        ((OkHttpClient) retrofit.callFactory()).dispatcher().cancelAll();
    }

    private static Class<?> apiClient() {
        try {
            return Class.forName("com.melrorix.raviewandroid.data.source.remote.ApiClient");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The fragment on top in the activity's container. */
    public static Fragment shown(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting for the app");
    }
}
