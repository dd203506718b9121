/*
 * Adds the saved access token as the X-Authorization header to each outgoing request whose path
 * lacks the refresh-token path, then passes the rebuilt request down the chain; header() replaces
 * any value the caller set.
 */
package com.melrorix.raviewandroid.data.source.remote;

import com.melrorix.raviewandroid.util.SavedPreferences;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class HttpInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        Request.Builder requestBuilder = original.newBuilder();

        final String url = original.url().encodedPath();
        // The token refresh call supplies its own authorization header
        if (!url.contains("api/v1/user/login/refreshtoken")) {
            setAuthHeader(requestBuilder, SavedPreferences.getSavedPreferenceInstance().getData("ACCESS_TOKEN"));
        }
        Request request = requestBuilder.build();
        return chain.proceed(request);
    }

    private void setAuthHeader(Request.Builder builder, String accessToken) {
        // A null saved token leaves any caller-supplied X-Authorization header as it was.
        if (accessToken != null) {
            builder.header("X-Authorization", accessToken);
        }
    }
}
