/*
 * Fetches the referral count from AppRepository and relays the outcome to the presenter's
 * callback. Loading is shown before the request starts, and each outcome hides it before reporting
 * success, error or exception. A null success response only hides loading and reports nothing.
 */
package com.melrorix.raviewandroid.features.sharereferral;

import android.content.Context;
import android.util.Log;

import com.melrorix.raviewandroid.data.source.AppDataSource;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.data.source.remote.AppRepository;
import com.melrorix.raviewandroid.features.sharereferral.model.ReferralCountResponse;

public class ShareCodeInteractorImpl implements ShareCodeInterface.IShareCodeInteractor {

    @Override
    public void getReferralCount(Context context, String accessToken, final IPresenterApiResponse callBack) {
        callBack.showLoading();
        AppDataSource.Callback<ReferralCountResponse> callback = new AppDataSource.Callback<ReferralCountResponse>() {
            @Override
            public void onSuccess(ReferralCountResponse response) {
                // hideLoading comes first in every branch, so the spinner is already gone when the
                // view handles the result or message.
                callBack.hideLoading();
                if (response != null) {
                    callBack.onSuccess(response);
                    // Logging happens after delivery, so the view has already processed the
                    // response by this point.
                    Log.d("Response", response.toString());
                }
            }

            @Override
            public void onError(String message) {
                callBack.hideLoading();
                callBack.onError(message);
            }

            @Override
            public void onException(Throwable throwable) {
                callBack.hideLoading();
                callBack.onException(throwable);
            }
        };
        // The request is issued only after the callback is built. Any results arrive through it,
        // not through a return value.
        AppRepository.getReferralCount(context, accessToken, callback);
    }
}
