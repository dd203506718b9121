package com.melrorix.raviewandroid.features.prestige;

import android.util.Log;

import com.melrorix.raviewandroid.data.source.AppDataSource;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.data.source.remote.AppRepository;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;
import com.melrorix.raviewandroid.features.prestige.model.CancelUserSubscriptionResponse;
import com.melrorix.raviewandroid.features.prestige.model.CheckUserSubscriptionResponse;
import com.melrorix.raviewandroid.features.prestige.model.PrestigeResponse;
import com.melrorix.raviewandroid.features.prestige.model.PurchaseSubscriptionRequest;
import com.melrorix.raviewandroid.util.CommonMessageModel;

/**
 * Interactor class for prestige plans from where api will be called
 */
public class PrestigeInteractorImpl implements PrestigeInterface.IPrestigeInteractor {

    /**
     * method to call cancel user subscription api
     *
     * @param accessToken access token saved in user preference
     * @param callBack    interface to receive callbacks
     */
    @Override
    public void cancelUserSubscription(String accessToken, final IPresenterApiResponse callBack) {
        callBack.showLoading();
        AppRepository.cancelUserSubscription(accessToken, new AppDataSource.Callback<CancelUserSubscriptionResponse>() {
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

            @Override
            public void onSuccess(CancelUserSubscriptionResponse cancelUserSubscriptionResponse) {
                callBack.hideLoading();
                if (cancelUserSubscriptionResponse != null) {
                    callBack.onSuccess(cancelUserSubscriptionResponse);
                }
            }
        });
    }

    /**
     * method to call check subscription plan api
     *
     * @param accessToken access token saved in user preference
     * @param callBack    interface to receive callbacks
     */
    @Override
    public void checkSubscriptionPlan(String accessToken, final IPresenterApiResponse callBack) {
        AppRepository.checkSubscriptionPlans(accessToken, new AppDataSource.Callback<CheckSubscriptionPlanResponse>() {
            @Override
            public void onError(String message) {
                callBack.onError(message);
            }

            @Override
            public void onException(Throwable throwable) {
                callBack.onException(throwable);
            }

            @Override
            public void onSuccess(CheckSubscriptionPlanResponse checkSubscriptionPlanResponse) {
                if (checkSubscriptionPlanResponse != null) {
                    callBack.onSuccess(checkSubscriptionPlanResponse);
                    Log.d("Response",checkSubscriptionPlanResponse.toString());
                }
            }
        });
    }

    /**
     * method to call check user subscription api
     *
     * @param accessToken access token saved in user preference
     * @param callBack    interface to receive callbacks
     */
    @Override
    public void checkUserSubscription(String accessToken, final IPresenterApiResponse callBack) {
        callBack.showLoading();
        AppRepository.checkUserSubscription(accessToken, new AppDataSource.Callback<CheckUserSubscriptionResponse>() {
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

            @Override
            public void onSuccess(CheckUserSubscriptionResponse checkUserSubscriptionResponse) {
                callBack.hideLoading();
                if (checkUserSubscriptionResponse != null) {
                    callBack.onSuccess(checkUserSubscriptionResponse);
                }
            }
        });
    }

    /**
     * Method to call get subscription plan api
     *
     * @param accessToken access token saved in user preferences
     * @param callBack    result object is posted on user interface
     */
    @Override
    public void getSubscriptionPlans(String accessToken, final IPresenterApiResponse callBack) {
        callBack.showLoading();
        AppRepository.getSubscriptionPlan(accessToken, new AppDataSource.Callback<PrestigeResponse>() {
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

            @Override
            public void onSuccess(PrestigeResponse prestigeResponse) {
                callBack.hideLoading();
                if (prestigeResponse != null) {
                    callBack.onSuccess(prestigeResponse);
                }
            }
        });
    }

    /**
     * method to call purchase subscription plan api
     *
     * @param accessToken              access token saved in user preference
     * @param purchaseSubscriptionRequest model class populated with data
     * @param callBack                 interface to receive callbacks
     */
    @Override
    public void purchaseSubscriptionPlan(String accessToken, PurchaseSubscriptionRequest purchaseSubscriptionRequest, final IPresenterApiResponse callBack) {
        callBack.showLoading();
        AppRepository.purchaseSubscriptionPlan(accessToken, purchaseSubscriptionRequest, new AppDataSource.Callback<CommonMessageModel>() {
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

            @Override
            public void onSuccess(CommonMessageModel commonMessageModel) {
                callBack.hideLoading();
                if (commonMessageModel != null) {
                    callBack.onSuccess(commonMessageModel);
                }
            }
        });
    }
}
