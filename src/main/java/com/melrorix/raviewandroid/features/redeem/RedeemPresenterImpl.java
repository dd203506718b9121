/*
 * Sits between RedeemFragment and RedeemInteractorImpl. It passes itself as both the validation
 * listener and the API callback, and turns each result into a view call.
 */
package com.melrorix.raviewandroid.features.redeem;

import android.util.Log;

import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.redeem.model.RedeemRequest;
import com.melrorix.raviewandroid.features.redeem.model.SkipReferralResponseModel;
import com.melrorix.raviewandroid.util.CommonMessageModel;

public class RedeemPresenterImpl implements RedeemInterface.IRedeemPresenter, IPresenterApiResponse, RedeemInterface.IRedeemInteractor.IValidationErrorListener {

    private RedeemInterface.IRedeemView mView;
    private RedeemInteractorImpl redeemInteractor;

    public RedeemPresenterImpl(RedeemInterface.IRedeemView mRegisterView) {
        mView = mRegisterView;
        redeemInteractor=new RedeemInteractorImpl();
    }

    @Override
    public void onSuccess(Object object) {
        // The reply type tells the two calls apart. A CommonMessageModel comes from submitting a
        // code: its message is shown with isNext true, so dismissing the dialog navigates. A
        // SkipReferralResponseModel comes from skipping and navigates at once with no message.
        if (object instanceof CommonMessageModel) {
            String message = ((CommonMessageModel) object).getMessage();
            mView.showMessage(message,true);
        }
        if(object instanceof SkipReferralResponseModel){
                mView.moveToNext();
        }
    }

    @Override
    public void onError(String error) {
        // A null error is dropped without any view call.
        if (error != null) {
            mView.showMessage(error,false);
            Log.d("Failure", "" + error);
        }
    }

    @Override
    public boolean checkInternetConnection() {
        return false;
    }

    @Override
    public void onException(Throwable throwable) {
        if (throwable != null) {
            // The view shows the throwable's message, which may be null, while the log keeps the
            // full throwable.
            mView.showMessage(throwable.getMessage(),false);
            Log.d("Failure", "" + throwable);
        }
    }

    @Override
    public void hideLoading() {
        mView.hideLoading();
    }

    @Override
    public void showLoading() {
        mView.showLoading();
    }

    @Override
    public void setReferralCode(String accessToken, RedeemRequest redeemRequest) {
        // This presenter is passed twice, once as the field-error listener and once as the
        // response callback.
        redeemInteractor.setReferralCode(accessToken,redeemRequest,this,this);
    }

    @Override
    public void skipReferralCode(String accessToken) {
        redeemInteractor.skipReferralCode(accessToken,this,this);
    }

    @Override
    public void referralError(int error) {
        mView.setReferralError(error);
    }
}
