/*
 * Links the prestige view to a PrestigeInteractorImpl. Each request method passes its path, and
 * for purchases the request body, to the interactor, with this presenter as the callback. Results
 * arrive in onSuccess, which picks the view method by the response's runtime type. onError and
 * onException show failure messages instead. Loading calls are passed straight through to the
 * view.
 */
package com.melrorix.raviewandroid.features.prestige;

import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;
import com.melrorix.raviewandroid.features.prestige.PrestigeInterface.IPrestigePresenter;
import com.melrorix.raviewandroid.features.prestige.PrestigeInterface.IPrestigeView;
import com.melrorix.raviewandroid.features.prestige.model.CancelUserSubscriptionResponse;
import com.melrorix.raviewandroid.features.prestige.model.CheckUserSubscriptionResponse;
import com.melrorix.raviewandroid.features.prestige.model.PrestigeResponse;
import com.melrorix.raviewandroid.features.prestige.model.PurchaseSubscriptionRequest;
import com.melrorix.raviewandroid.util.CommonMessageModel;

public class PrestigePresenterImpl implements IPrestigePresenter, IPresenterApiResponse {

    private IPrestigeView mView;
    private PrestigeInteractorImpl prestigeInteractor;

    public PrestigePresenterImpl(IPrestigeView view) {
        this.mView = view;
        // Each presenter builds and owns its own interactor, so it is tied to this presenter's
        // lifetime.
        prestigeInteractor =  new PrestigeInteractorImpl();
    }


    @Override
    public void showLoading() {
        mView.showLoading();
    }

    @Override
    public void hideLoading() {
        mView.hideLoading();
    }

    @Override
    public boolean checkInternetConnection() {
        return false;
    }

    @Override
    public void onError(String errorMsg) {

        // A null error message is dropped, so the view shows nothing for that failure.
        if (errorMsg != null) {
            mView.showMessage(errorMsg, false);
        }
    }

    @Override
    public void onException(Throwable throwable) {

        // A null throwable is ignored; otherwise its message text is shown as a failure.
        if (throwable != null) {
            mView.showMessage(throwable.getMessage(), false);
        }
    }

    @Override
    public void onSuccess(Object responseObj) {
        // Dispatch goes by runtime type. For example, a CheckUserSubscriptionResponse reaches
        // view.checkUserSubscription, and a CommonMessageModel is shown as a success message. A
        // null or any other type matches no branch and is ignored. A new response type needs its
        // own branch here.
        if (responseObj instanceof PrestigeResponse) {
            mView.savePrestigeData((PrestigeResponse) responseObj);
        } else
        if (responseObj instanceof CommonMessageModel) {
            mView.showMessage(((CommonMessageModel) responseObj).getMessage(), true);
        } else
        if (responseObj instanceof CheckSubscriptionPlanResponse) {
            mView.saveCheckSubscriptionPlansData((CheckSubscriptionPlanResponse) responseObj);
        } else
        if (responseObj instanceof CheckUserSubscriptionResponse) {
            mView.checkUserSubscription((CheckUserSubscriptionResponse) responseObj);
        } else
        if (responseObj instanceof CancelUserSubscriptionResponse) {
            mView.isCancelUserSubscription((CancelUserSubscriptionResponse) responseObj);
        }
    }

    @Override
    public void getSubscriptionPlans(String apiPath) {
        prestigeInteractor.getSubscriptionPlans(apiPath,this);
    }

    @Override
    public void checkSubscriptionPlan(String apiPath) {
        prestigeInteractor.checkSubscriptionPlan(apiPath,this);
    }

    @Override
    public void checkUserSubscription(String apiPath) {
        prestigeInteractor.checkUserSubscription(apiPath,this);
    }

    @Override
    public void cancelUserSubscription(String apiPath) {
        prestigeInteractor.cancelUserSubscription(apiPath,this);
    }

    @Override
    public void purchaseSubscriptionPlan(String apiPath, PurchaseSubscriptionRequest request) {
        prestigeInteractor.purchaseSubscriptionPlan(apiPath, request,this);
    }

}
