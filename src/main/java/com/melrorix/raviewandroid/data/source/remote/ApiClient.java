/*
 * Builds and caches one Retrofit instance for the remote layer. The first call to getRetrofitObj
 * creates it with a Gson converter and a base URL taken from a system property, with a fallback.
 * It also wires in an OkHttp client with logging, a custom interceptor, a token authenticator and
 * a dispatcher limited to one request. Later calls return the same cached object.
 */
package com.melrorix.raviewandroid.data.source.remote;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melrorix.raviewandroid.data.source.ApiConstants;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class ApiClient {

    /**
     * This is filled by the first getRetrofitObj call and returned by every later call.
     */
    private static Retrofit mRetrofit = null;

    private ApiClient() {
    }

    private static Gson getGson() {
        return new GsonBuilder().create();
    }

    private static HttpLoggingInterceptor getHttpLoggingInterceptor() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // At level NONE the interceptor logs nothing.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        return httpLoggingInterceptor;
    }

    private static OkHttpClient getOkhttpClient(HttpLoggingInterceptor httpLoggingInterceptor) {
        // OkHttp consults the authenticator when a response demands credentials.
        TokenAuthenticator tokenAuthenticator = new TokenAuthenticator();
        // Only one request runs at a time
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(1);
        // Only the connect timeout is set here, so read and write timeouts keep OkHttp's defaults.
        return new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .addInterceptor(new HttpInterceptor())
                .connectTimeout(ApiConstants.CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .authenticator(tokenAuthenticator)
                .dispatcher(dispatcher)
                .build();
    }

    static Retrofit getRetrofitObj() {
        if (null != mRetrofit) {
            return mRetrofit;
        }

        mRetrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .baseUrl(System.getProperty("api.base.url", "https://api.example/"))
                .client(getOkhttpClient(getHttpLoggingInterceptor()))
                // Callbacks on the main thread, as Retrofit's Android default gives them.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        return mRetrofit;
    }
}
