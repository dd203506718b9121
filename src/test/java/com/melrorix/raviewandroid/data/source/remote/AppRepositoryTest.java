package com.melrorix.raviewandroid.data.source.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melrorix.raviewandroid.Backend;
import com.melrorix.raviewandroid.app.RaviewApplication;
import com.melrorix.raviewandroid.data.source.AppDataSource;
import com.melrorix.raviewandroid.features.login.model.LogInResponse;
import com.melrorix.raviewandroid.features.login.model.LoginRequest;
import com.melrorix.raviewandroid.features.signup.model.SignUpRequest;
import com.melrorix.raviewandroid.features.signup.model.SignUpResponse;
import com.melrorix.raviewandroid.features.user_profile.models.UserProfileResponse;
import com.melrorix.raviewandroid.util.BroadcastUtils;
import com.melrorix.raviewandroid.util.CommonMessageModel;
import com.melrorix.raviewandroid.util.SavedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The data layer against the API server replacement, called as the presenters call it. */
@RunWith(RobolectricTestRunner.class)
public class AppRepositoryTest {

    /** Records how a call ended. */
    static class Result<T> implements AppDataSource.Callback<T> {
        T data;
        String error;
        Throwable exception;
        boolean done;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onError(String error) {
            this.error = error;
            done = true;
        }

        @Override
        public void onException(Throwable throwable) {
            exception = throwable;
            done = true;
        }
    }

    @Before
    public void setUp() {
        Backend.server().reset();
    }

    @After
    public void tearDown() {
        Backend.settle();
    }

    private static <T> T await(Result<T> result) {
        Backend.await(() -> result.done);
        return result.data;
    }

    private static LogInResponse signUpAndLogIn(String email, String password) {
        SignUpRequest signUp = new SignUpRequest();
        signUp.setName("Ann");
        signUp.setEmail(email);
        signUp.setPassword(password);
        Result<SignUpResponse> signedUp = new Result<>();
        AppRepository.signUp(signUp, signedUp);
        assertNotNull(await(signedUp).getMessage());

        Result<LogInResponse> loggedIn = new Result<>();
        AppRepository.login(loginRequest(email, password), loggedIn);
        LogInResponse tokens = await(loggedIn);
        // saved as LoginFragment saves them
        SavedPreferences.setData("ACCESS_TOKEN", "Bearer " + tokens.getAccessToken());
        SavedPreferences.setData("REFRESH_TOKEN", "Bearer " + tokens.getRefreshToken());
        return tokens;
    }

    private static LoginRequest loginRequest(String email, String password) {
        LoginRequest login = new LoginRequest();
        login.setEmail(email);
        login.setPassword(password);
        login.setDeviceType("DEVICE_ANDROID");
        return login;
    }

    private static String accessToken() {
        return SavedPreferences.getSavedPreferenceInstance().getData("ACCESS_TOKEN");
    }

    @Test
    public void signUpThenLogInGivesTokensThatOpenTheProfile() {
        LogInResponse tokens = signUpAndLogIn("ann@example.com", "secret123");
        assertNotNull(tokens.getAccessToken());
        assertNotNull(tokens.getRefreshToken());
        assertTrue(tokens.getIsFirstLogin());
        assertFalse(tokens.getIsCodeUsed());

        Result<UserProfileResponse> profile = new Result<>();
        AppRepository.getUserProfile(accessToken(), profile);
        assertEquals("Ann", await(profile).getName());
    }

    @Test
    public void wrongPasswordAndDuplicateSignUpAnswerWithTheServersMessage() {
        signUpAndLogIn("bob@example.com", "secret123");

        Result<LogInResponse> wrong = new Result<>();
        AppRepository.login(loginRequest("bob@example.com", "nope-nope"), wrong);
        await(wrong);
        assertNotNull(wrong.error);

        SignUpRequest again = new SignUpRequest();
        again.setName("Bob");
        again.setEmail("bob@example.com");
        again.setPassword("secret123");
        Result<SignUpResponse> duplicate = new Result<>();
        AppRepository.signUp(again, duplicate);
        await(duplicate);
        assertNotNull(duplicate.error);
    }

    @Test
    public void expiredAccessTokenIsRefreshedAndTheCallRetried() {
        signUpAndLogIn("cat@example.com", "secret123");
        String before = accessToken();
        Backend.server().expireAccessTokens();

        Result<UserProfileResponse> profile = new Result<>();
        AppRepository.getUserProfile(accessToken(), profile);
        assertEquals("Ann", await(profile).getName());
        assertNotEquals(before, accessToken());
    }

    @Test
    public void deadSessionBroadcastsLogout() {
        signUpAndLogIn("dan@example.com", "secret123");
        List<Intent> heard = new ArrayList<>();
        BroadcastUtils.register(RaviewApplication.getAppInstance(), new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter(BroadcastUtils.LOGOUT_ACTION));

        Result<CommonMessageModel> loggedOut = new Result<>();
        AppRepository.logout(accessToken(), loggedOut);
        await(loggedOut);

        Result<UserProfileResponse> profile = new Result<>();
        AppRepository.getUserProfile(accessToken(), profile);
        Backend.await(() -> !heard.isEmpty());
    }
}
