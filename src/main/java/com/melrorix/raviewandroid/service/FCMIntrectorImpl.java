/*
 * Sends the token-refresh request through AppRepository.refreshTokenFCM and adapts its typed
 * callback to the caller's IPresenterApiResponse, passing errors and exceptions straight through.
 */
package com.melrorix.raviewandroid.service;

import android.util.Log;

import com.melrorix.raviewandroid.data.source.AppDataSource;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.data.source.remote.AppRepository;
import com.melrorix.raviewandroid.service.models.FCMRequest;
import com.melrorix.raviewandroid.service.models.FCMResponse;

public class FCMIntrectorImpl implements FCMInterface.IFCMInteractor {
    @Override
    public void refreshToken(String accessToken,FCMRequest fcmRequestModal,final IPresenterApiResponse callback) {
        AppRepository.refreshTokenFCM(accessToken, fcmRequestModal, new AppDataSource.Callback<FCMResponse>() {
            @Override
            public void onSuccess(FCMResponse response) {
                // A null response reaches none of the caller's methods, so the caller gets no
                // outcome for that request.
                if (response != null) {
                    callback.onSuccess(response);
                    // The response is logged only after the caller has handled it.
                    Log.d("Response", response.toString());

                }
            }

            @Override
            public void onError(String errorMessage) {
                callback.onError(errorMessage);
            }

            @Override
            public void onException(Throwable tr) {
                callback.onException(tr);
            }
        });

    }

}
