/*
 * Fetches the subscription plans and balance for an access token through AppRepository and relays
 * the outcome to the given callback. Errors and exceptions pass through unchanged.
 */
package com.melrorix.raviewandroid.features.balance;

import android.util.Log;

import com.melrorix.raviewandroid.data.source.AppDataSource;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.data.source.remote.AppRepository;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;

public class BalanceInteractorImpl implements BalanceInterface.IBalanceInteractor {
    @Override
    public void checkSubscriptionPlan(String accessToken, final IPresenterApiResponse callBack) {
        AppRepository.checkSubscriptionPlans(accessToken, new AppDataSource.Callback<CheckSubscriptionPlanResponse>() {
            @Override
            public void onError(String error) {
                callBack.onError(error);
            }

            @Override
            public void onException(Throwable t) {
                callBack.onException(t);
            }

            @Override
            public void onSuccess(CheckSubscriptionPlanResponse successObject) {
                // A null success object is dropped, so the caller gets no callback at all; a
                // non-null one is passed on first and logged afterwards.
                if (successObject != null) {
                    callBack.onSuccess(successObject);
                    Log.d("Response", "" + successObject.toString());
                }
            }
        });
    }
}
