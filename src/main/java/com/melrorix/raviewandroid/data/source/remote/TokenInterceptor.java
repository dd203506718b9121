/*
 * OkHttp Interceptor type that takes an Android Context when constructed.
 */
package com.melrorix.raviewandroid.data.source.remote;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {

    public TokenInterceptor(Context context){

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return null;
    }
}
