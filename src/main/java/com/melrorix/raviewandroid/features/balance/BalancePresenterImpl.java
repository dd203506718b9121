/*
 * Sits between BalanceFragment and BalanceInteractorImpl: it starts the plan check with itself as
 * the callback, then routes the results back to the view. Successes reach the view only when they
 * are a CheckSubscriptionPlanResponse; errors and exceptions are shown as messages, and null ones
 * are ignored. Loading calls are forwarded to the view.
 */
package com.melrorix.raviewandroid.features.balance;

import android.util.Log;

import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;

public class BalancePresenterImpl implements BalanceInterface.IBalancePresenter, IPresenterApiResponse {
    private BalanceInterface.IBalanceView mView;
    private BalanceInteractorImpl balanceInteractor;

    public BalancePresenterImpl(BalanceInterface.IBalanceView mView) {
        this.mView = mView;
        balanceInteractor = new BalanceInteractorImpl();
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
    public void checkSubscriptionPlans(String accessToken) {
        balanceInteractor.checkSubscriptionPlan(accessToken, this);
    }

    @Override
    public void onError(String error) {
        if (null != error) {
            mView.showMessage(error);
            Log.d("Failure", "" + error);
        }
    }

    @Override
    public void onException(Throwable t) {
        if (null != t) {
            // Shows only the throwable's message text; the log line records the full throwable.
            mView.showMessage(t.getMessage());
            Log.d("Failure", "" + t);
        }
    }

    @Override
    public void onSuccess(Object object) {
        if (object instanceof CheckSubscriptionPlanResponse) {
            mView.saveCheckSubscriptionPlansData(object);
        }
    }
}
