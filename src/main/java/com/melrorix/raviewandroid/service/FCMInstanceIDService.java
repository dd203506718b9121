/*
 * Reacts to a refreshed Firebase registration token by saving it in preferences under
 * REGISTRATION_ID and then passing it on through FCMPresenterImpl: onTokenRefresh fetches the
 * token, sendRegistrationToServer stores it, and callRefreshTokenAPI wraps it in an FCMRequest and
 * hands it to a new presenter along with the stored ACCESS_TOKEN.
 */
package com.melrorix.raviewandroid.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.melrorix.raviewandroid.service.models.FCMPresenterImpl;
import com.melrorix.raviewandroid.service.models.FCMRequest;
import com.melrorix.raviewandroid.util.SavedPreferences;

public class FCMInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "RegIntentService";

    private FCMPresenterImpl fcmPresenter;
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        // Fetch updated Instance ID token and notify our app's server of any changes (if applicable).
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.i(TAG, "FCM Registration Token refreshed");

        sendRegistrationToServer(refreshedToken);
    }


    private void sendRegistrationToServer(String refreshedToken) {
        SavedPreferences savedPreferenceData = SavedPreferences.getSavedPreferenceInstance();

        // The token is stored before the API call, so it is kept locally even if the request
        // fails.
        savedPreferenceData.setData("REGISTRATION_ID", refreshedToken);
        callRefreshTokenAPI(savedPreferenceData,refreshedToken);
    }


    private void callRefreshTokenAPI(SavedPreferences savedPreferenceData, String refreshedToken) {
        fcmPresenter = new FCMPresenterImpl();

        FCMRequest fcmRequest=new FCMRequest();
        fcmRequest.setRegistrationId(refreshedToken);

        // ACCESS_TOKEN is read at call time, so the request carries whatever access token is
        // stored at that moment.
        fcmPresenter.refreshToken(savedPreferenceData.getData("ACCESS_TOKEN"),fcmRequest);

    }


}
