/*
 * Bridges the gift presenter to AppRepository for two calls, the subscription-plan check and the
 * gift send. Each repository callback is adapted to the IPresenterApiResponse passed in. Errors
 * and exceptions are forwarded unchanged, a non-null success model goes to onSuccess, and a null
 * one is dropped. Only the gift send drives the loading indicator: it shows it before the request
 * and hides it before forwarding any result.
 */
package com.melrorix.raviewandroid.features.gift_dialog;

import android.util.Log;

import com.melrorix.raviewandroid.data.source.AppDataSource;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.data.source.remote.AppRepository;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;
import com.melrorix.raviewandroid.util.CommonMessageModel;
import com.melrorix.raviewandroid.util.SendGiftRequest;

public class GiftSentInteractorImpl implements SendGiftInterface.ISendGiftInteractor {


    public GiftSentInteractorImpl() {

    }

    @Override
    public void checkSubscriptionPlan(String accessToken, final IPresenterApiResponse callBack) {

        // There are no loading calls here, so this check runs without a visible loader.
        AppRepository.checkSubscriptionPlans(accessToken, new AppDataSource.Callback<CheckSubscriptionPlanResponse>() {
            @Override
            public void onError(String message) {
                callBack.onError(message);
            }

            @Override
            public void onException(Throwable e) {
                callBack.onException(e);
            }

            @Override
            public void onSuccess(CheckSubscriptionPlanResponse model) {
                // A null model reaches no callback, so the presenter receives nothing for that
                // response.
                if (model != null) {
                    callBack.onSuccess(model);
                    Log.d("Response", model.toString());
                }
            }
        });
    }

    @Override
    public void sendGift(String accessToken, SendGiftRequest sendGiftRequest, final IPresenterApiResponse callBack) {
        // Shown before the request starts. Each outcome below hides it before forwarding, so a
        // result never arrives while the loader is still showing.
        callBack.showLoading();
        AppRepository.sendGift(accessToken, sendGiftRequest, new AppDataSource.Callback<CommonMessageModel>() {
            @Override
            public void onError(String message) {
                callBack.hideLoading();
                callBack.onError(message);
                System.out.println("Login Error " + message);
            }

            @Override
            public void onException(Throwable e) {
                callBack.hideLoading();
                callBack.onException(e);
                System.out.println("Login Error " + e.getCause() + e.getMessage());
            }

            @Override
            public void onSuccess(CommonMessageModel model) {
                // Hidden even for a null model, which is then dropped without any message, leaving
                // the dialog open.
                callBack.hideLoading();
                if (model != null) {
                    System.out.println("Login Response: " + model);
                    callBack.onSuccess(model);
                }
            }
        });

    }
}
