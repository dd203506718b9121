/*
 * Refreshes an expired session when OkHttp hands back an authentication challenge. It
 * synchronously calls the refresh-token endpoint with the saved refresh token and stores the
 * returned tokens. It then retries the original request with a new X-Authorization header. If the
 * refresh response has no body, it broadcasts "logout" and gives up. The public static
 * isAuthenticatorRunning flag is set while a refresh is in progress.
 */
package com.melrorix.raviewandroid.data.source.remote;

import android.util.Log;

import com.melrorix.raviewandroid.app.RaviewApplication;
import com.melrorix.raviewandroid.features.login.model.LogInResponse;
import com.melrorix.raviewandroid.util.BroadcastUtils;
import com.melrorix.raviewandroid.util.SavedPreferences;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class TokenAuthenticator implements Authenticator {

    public static boolean isAuthenticatorRunning;

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        isAuthenticatorRunning = true;

        String refreshToken = SavedPreferences.getSavedPreferenceInstance().getData("REFRESH_TOKEN");
        // Builds a fresh service from the shared Retrofit object and sends the stored refresh
        // token as it was saved.
        retrofit2.Call<LogInResponse> call = ApiClient.getRetrofitObj().create(ApiInterface.GetRefreshTokenService.class).getRefreshToken(refreshToken);
        // execute() blocks the OkHttp thread that called authenticate until the refresh call
        // returns.
        retrofit2.Response<LogInResponse> refreshTokenResponse = call.execute();
        LogInResponse token = refreshTokenResponse.body();
        // Retrofit's body() is null for a non-2xx response as well as an empty one, so a failed
        // refresh also takes the logout branch.
        if (token != null) {
            Log.i("Refresh Token Response", token.toString());
            SavedPreferences.setData("ACCESS_TOKEN", "Bearer " + token.getAccessToken());
            SavedPreferences.setData("REFRESH_TOKEN", "Bearer " + token.getRefreshToken());
            isAuthenticatorRunning = false;
            // Returning a request makes OkHttp retry it; header() replaces any same-named header
            // already on the original request.
            return response.request()
                    .newBuilder()
                    .header("X-Requested-With", "XMLHttpRequest")
                    .header("Cache-Control", "no-cache")
                    .header("Content-Type", "application/json")
                    .header("X-Authorization", "Bearer " + token.getAccessToken())
                    .build();
        } else {
            BroadcastUtils.send(RaviewApplication.getAppInstance(), "logout", null);
            isAuthenticatorRunning = false;
            // Returning null makes OkHttp stop and pass the 401 response back to the original
            // caller.
            return null;
        }
    }
}
