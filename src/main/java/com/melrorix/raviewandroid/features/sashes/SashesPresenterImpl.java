/*
 * Turns sashes view requests into interactor calls and routes each asynchronous result back to the
 * view. The presenter passes itself as the IPresenterApiResponse for all three requests, so a
 * single onSuccess has to tell the responses apart. It does this by checking the runtime type of
 * the body. Loading state is forwarded straight through to the view, and errors and exceptions
 * reach it as messages that do not close the activity.
 */
package com.melrorix.raviewandroid.features.sashes;

import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;
import com.melrorix.raviewandroid.features.prestige.model.PurchaseSubscriptionRequest;
import com.melrorix.raviewandroid.features.sashes.model.SashesPlanResponse;
import com.melrorix.raviewandroid.util.CommonMessageModel;

public class SashesPresenterImpl implements SashesInterface.ISashesPresenter, IPresenterApiResponse {

    private SashesInterface.ISashesView mView;
    /**
     * Created in the constructor and never replaced, so all three requests share one interactor.
     */
    private SashesInteractorImpl sashesInteractor;

    public SashesPresenterImpl(SashesInterface.ISashesView view) {
        this.mView = view;
        this.sashesInteractor = new SashesInteractorImpl();
    }

    @Override
    public void getSashesPlans(String accessToken) {
        sashesInteractor.getShashesPlans(accessToken, this);
    }

    @Override
    public void checkSubscriptionPlan(String accessToken) {
        sashesInteractor.checkSubscriptionPlan(accessToken, this);
    }

    @Override
    public void purchaseSubscriptionPlan(String accessToken, PurchaseSubscriptionRequest purchaseSubscriptionRequest) {
        sashesInteractor.purchaseSubscriptionPlan(accessToken, purchaseSubscriptionRequest, this);
    }

    @Override
    public boolean checkInternetConnection() {
        return false;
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
    public void onSuccess(Object body) {
        // Plan lists go to saveSashesData, subscription checks go to
        // saveCheckSubscriptionPlansData, and a CommonMessageModel (the purchase reply) is shown
        // as a message. A null body or any other type matches no branch and is dropped silently.
        if (body instanceof SashesPlanResponse) {
            SashesPlanResponse sashesPlanResponse = (SashesPlanResponse) body;
            mView.saveSashesData(sashesPlanResponse);
        } else if (body instanceof CommonMessageModel) {
            CommonMessageModel commonMessageModel = (CommonMessageModel) body;
            // Passing true asks the view to finish its activity once the purchase message has been
            // shown.
            mView.showMessage(commonMessageModel.getMessage(),true);
        } else if (body instanceof CheckSubscriptionPlanResponse) {
            CheckSubscriptionPlanResponse checkSubscriptionPlanResponse = (CheckSubscriptionPlanResponse) body;
            mView.saveCheckSubscriptionPlansData(checkSubscriptionPlanResponse);
        }
    }

    @Override
    public void onError(String message) {
        // A null error message is ignored, so the view gets no feedback in that case, although
        // loading state is still handled separately.
        if (message != null) {
            mView.showMessage(message,false);
        }
    }

    @Override
    public void onException(Throwable body) {
        if (body != null) {
            // getMessage() can itself be null for some throwables, and that null is passed to the
            // view unchanged.
            mView.showMessage(body.getMessage(),false);
        }
    }
}
