/*
 * Forwards the view's two requests to GiftSentInteractorImpl, passing itself as the callback, and
 * maps the results back to the view. Successes are told apart by runtime type: a
 * CommonMessageModel means a gift was sent, while a CheckSubscriptionPlanResponse carries the
 * balances. Errors and exceptions become failure messages, and loading calls pass straight through
 * to the view.
 */
package com.melrorix.raviewandroid.features.gift_dialog;

import android.util.Log;

import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;
import com.melrorix.raviewandroid.util.CommonMessageModel;
import com.melrorix.raviewandroid.util.SendGiftRequest;

public class GiftSentPresenterImpl implements SendGiftInterface.ISendGiftPresenter, IPresenterApiResponse {

    private GiftSentInteractorImpl giftSentInteractor;
    private SendGiftInterface.ISendGiftView mView;

    public GiftSentPresenterImpl(SendGiftInterface.ISendGiftView mView) {
        this.mView = mView;
        this.giftSentInteractor = new GiftSentInteractorImpl();
    }

    /**
     * Check Subscription
     */
    @Override
    public void checkSubscriptionPlans(String accessToken) {
        giftSentInteractor.checkSubscriptionPlan(accessToken, this);
    }

    /**
     * Send Gifts API
     */
    @Override
    public void sendGift(String accessToken, SendGiftRequest request) {
        giftSentInteractor.sendGift(accessToken, request, this);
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
    public void onException(Throwable e) {
        // A null exception, like a null message below, is ignored, so the view shows nothing for
        // it.
        if (e != null) {
            mView.showMessage(e.getMessage(), false);
            Log.d("Failure", "" + e);
        }
    }

    @Override
    public void onError(String message) {
        if (message != null) {
            mView.showMessage(message, false);
            Log.d("Failure", "" + message);
        }
    }

    @Override
    public void onSuccess(Object response) {
        // The two type checks run independently, and an object of any other type is ignored. A
        // sent gift is reported to the view as successful, with the server's message.
        if (response instanceof CommonMessageModel) {
            Log.d("Failure", "" + ((CommonMessageModel) response).getMessage());
            mView.showMessage(((CommonMessageModel) response).getMessage(), true);
        }
        if (response instanceof CheckSubscriptionPlanResponse) {
            mView.saveCheckSubscriptionPlansData(((CheckSubscriptionPlanResponse) response));
        }

    }
}
