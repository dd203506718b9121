/*
 * Passes the referral-count request to ShareCodeInteractorImpl and acts as that interactor's
 * callback. Loading calls are relayed to the view unchanged. A success body is checked for the
 * ReferralCountResponse type before the view receives it, and errors or exceptions reach the view
 * as message text.
 */
package com.melrorix.raviewandroid.features.sharereferral;

import android.content.Context;

import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.sharereferral.model.ReferralCountResponse;

public class ShareCodePresenterImpl implements ShareCodeInterface.IShareCodePresenter, IPresenterApiResponse {

    private ShareCodeInterface.IShareCodeView mView;
    private ShareCodeInteractorImpl shareCodeInteractor;

    public ShareCodePresenterImpl(ShareCodeInterface.IShareCodeView view) {
        this.mView = view;
        this.shareCodeInteractor = new ShareCodeInteractorImpl();
    }

    @Override
    public void getReferralCount(Context context, String accessToken) {
        shareCodeInteractor.getReferralCount(context, accessToken, this);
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
        // Only a ReferralCountResponse is handed on; a null body or any other type is ignored.
        if (body instanceof ReferralCountResponse) {
            ReferralCountResponse response = (ReferralCountResponse) body;
            mView.saveReferralCountData(response);
        }
    }

    @Override
    public void onError(String message) {
        // A null error message gives no feedback to the user, though loading has already been
        // hidden by the interactor.
        if (message != null) {
            mView.showMessage(message);
        }
    }

    @Override
    public void onException(Throwable body) {
        if (body != null) {
            // getMessage() may return null for some throwables, and that null is passed on to
            // showMessage.
            mView.showMessage(body.getMessage());
        }
    }
}
