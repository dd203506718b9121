/*
 * Nested interfaces set out the view, presenter and interactor contracts of the prestige screen.
 * The view calls presenter methods with an API path. The presenter forwards each call to the
 * interactor method of the same name, adding an IPresenterApiResponse callback. Results then come
 * back to the view through its IPrestigeView methods.
 */
package com.melrorix.raviewandroid.features.prestige;

import com.melrorix.raviewandroid.data.source.LoadingInterface;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;
import com.melrorix.raviewandroid.features.prestige.model.CancelUserSubscriptionResponse;
import com.melrorix.raviewandroid.features.prestige.model.CheckUserSubscriptionResponse;
import com.melrorix.raviewandroid.features.prestige.model.PrestigeResponse;
import com.melrorix.raviewandroid.features.prestige.model.PurchaseSubscriptionRequest;

public class PrestigeInterface {

    /**
     * Also extends LoadingInterface, which supplies the showLoading and hideLoading calls the
     * presenter forwards to the view.
     */
    interface IPrestigeView extends LoadingInterface {
        /**
         * isSuccess is false for error and exception text and true for a message delivered as a
         * CommonMessageModel.
         */
        void showMessage(String message, boolean isSuccess);
        void savePrestigeData(PrestigeResponse successResponse);
        void saveCheckSubscriptionPlansData(CheckSubscriptionPlanResponse checkSubscriptionPlanResponse);
        void checkUserSubscription(CheckUserSubscriptionResponse isUserSubscribed);
        void isCancelUserSubscription(CancelUserSubscriptionResponse isUserSubscriptionCancelled);
    }


    interface IPrestigePresenter {
        void getSubscriptionPlans(String apiPath);
        void checkSubscriptionPlan(String apiPath);
        void checkUserSubscription(String apiPath);
        void purchaseSubscriptionPlan(String apiPath, PurchaseSubscriptionRequest request);
        void cancelUserSubscription(String apiPath);
    }

    /**
     * Each method takes the callback that later receives onSuccess, onError or onException for
     * that request.
     */
    interface IPrestigeInteractor {
        void getSubscriptionPlans(String apiPath,IPresenterApiResponse iApiResponse);
        void checkSubscriptionPlan(String apiPath, IPresenterApiResponse iApiResponse);
        void checkUserSubscription(String apiPath, IPresenterApiResponse iApiResponse);
        void purchaseSubscriptionPlan(String apiPath, PurchaseSubscriptionRequest request, IPresenterApiResponse iApiResponse);
        void cancelUserSubscription(String apiPath,IPresenterApiResponse iApiResponse);
    }

}
