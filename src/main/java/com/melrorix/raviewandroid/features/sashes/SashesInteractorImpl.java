/*
 * Connects the sashes presenter to AppRepository for three calls: checking the subscription,
 * loading the sashes plans and recording a purchase. Each call passes the access token through and
 * maps the repository's success, error and exception callbacks onto the presenter's. Loading plans
 * and purchasing call showLoading before the request and hideLoading first on every outcome; the
 * subscription check shows no loading state.
 */
package com.melrorix.raviewandroid.features.sashes;

import android.util.Log;

import com.melrorix.raviewandroid.data.source.AppDataSource;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.data.source.remote.AppRepository;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;
import com.melrorix.raviewandroid.features.prestige.model.PurchaseSubscriptionRequest;
import com.melrorix.raviewandroid.features.sashes.model.SashesPlanResponse;
import com.melrorix.raviewandroid.util.CommonMessageModel;

/**
 * Sashes interactor implementation
 */

public class SashesInteractorImpl implements SashesInterface.ISashesInteractor {
    @Override
    public void checkSubscriptionPlan(String loginResponse, final IPresenterApiResponse presenterApiResponse) {
        AppRepository.checkSubscriptionPlans(loginResponse, new AppDataSource.Callback<CheckSubscriptionPlanResponse>() {
            @Override
            public void onSuccess(CheckSubscriptionPlanResponse response) {
                // A null success response reaches neither onSuccess nor onError, so the presenter
                // hears nothing.
                if (response != null) {
                    presenterApiResponse.onSuccess(response);
                    Log.d("Response", response.toString());
                }
            }

            @Override
            public void onError(String result) {
                presenterApiResponse.onError(result);
            }

            @Override
            public void onException(Throwable t) {
                presenterApiResponse.onException(t);
            }
        });

    }

    @Override
    public void getShashesPlans(String loginResponse, final IPresenterApiResponse
            presenterApiResponse) {
        // Starts the loading state before the asynchronous request; each callback below ends it
        // before passing on the result.
        presenterApiResponse.showLoading();
        AppRepository.getSashesPlans(loginResponse, new AppDataSource.Callback<SashesPlanResponse>() {
            @Override
            public void onSuccess(SashesPlanResponse response) {
                presenterApiResponse.hideLoading();
                if (response != null) {
                    presenterApiResponse.onSuccess(response);
                    Log.d("Response", response.toString());
                }
            }

            @Override
            public void onError(String result) {
                presenterApiResponse.hideLoading();
                presenterApiResponse.onError(result);
            }

            @Override
            public void onException(Throwable t) {
                presenterApiResponse.hideLoading();
                presenterApiResponse.onException(t);
            }
        });
    }

    @Override
    public void purchaseSubscriptionPlan(String loginResponse, PurchaseSubscriptionRequest request, final IPresenterApiResponse presenterApiResponse) {
        // Same loading order as the plan request; a null success response only ends the loading
        // state.
        presenterApiResponse.showLoading();
        AppRepository.purchaseSubscriptionPlan(loginResponse, request, new AppDataSource.Callback<CommonMessageModel>() {
            @Override
            public void onSuccess(CommonMessageModel response) {
                presenterApiResponse.hideLoading();
                if (response != null) {
                    presenterApiResponse.onSuccess(response);
                    Log.d("Response", response.toString());
                }
            }

            @Override
            public void onError(String result) {
                presenterApiResponse.hideLoading();
                presenterApiResponse.onError(result);
            }

            @Override
            public void onException(Throwable t) {
                presenterApiResponse.hideLoading();
                presenterApiResponse.onException(t);
            }
        });

    }

}
