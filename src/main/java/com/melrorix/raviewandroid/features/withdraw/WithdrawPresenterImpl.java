/*
 * Connects a withdraw view to WithdrawInteractorImpl by acting as both the field-error listener
 * and the API callback. Field errors go straight to the matching view setter, loading calls pass
 * through, and server results are sorted by their runtime type into a message or saved data.
 */
package com.melrorix.raviewandroid.features.withdraw;

import android.util.Log;

import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.withdraw.model.WithdrawDataResponse;
import com.melrorix.raviewandroid.features.withdraw.model.WithdrawRequest;
import com.melrorix.raviewandroid.util.CommonMessageModel;

public class WithdrawPresenterImpl implements WithdrawInterface.IWithdrawPresenter,
        WithdrawInterface.IWithdrawInteractor.IValidationErrorListener, IPresenterApiResponse {

    private WithdrawInterface.IWithdrawView mView;
    /**
     * Each presenter makes its own interactor, which keeps no state between calls.
     */
    private WithdrawInteractorImpl withdrawInteractor;

    public WithdrawPresenterImpl(WithdrawInterface.IWithdrawView mView) {
        this.mView = mView;
        withdrawInteractor = new WithdrawInteractorImpl();
    }


    @Override
    public void getWithdrawData(String token) {
        // The presenter is passed twice, once for each role.
        withdrawInteractor.getWithdrawData(token, this, this);
    }

    @Override
    public void updateWithdrawData(String token, WithdrawRequest obj) {
        withdrawInteractor.updateWithdrawData(token, obj, this, this);
    }

    @Override
    public boolean checkInternetConnection() {
        return false;
    }

    @Override
    public void nameError(int stringId) {
        mView.setFullNameError(stringId);
    }

    @Override
    public void emailError(int stringId) {
        mView.setEmailError(stringId);
    }

    @Override
    public void mobileError(int stringId) {
        mView.setMobileError(stringId);
    }

    @Override
    public void countryCodeError(int stringId) {
        mView.setCountryCodeError(stringId);
    }

    @Override
    public void raviewIdError(int stringId) {
        mView.setRaviewIDError(stringId);
    }

    @Override
    public void paymentIdError(int stringId) {
        mView.setPaymentIdError(stringId);
    }

    @Override
    public void westernUnionError(int stringId) {
        mView.setWesternUnionError(stringId);
    }

    @Override
    public void onError(String error) {
        // A null error is dropped without a message or log.
        if (error != null) {
            mView.showMessage(error, false);
            Log.d("Error", "" + error);
        }
    }

    @Override
    public void onException(Throwable throwable) {
        if (throwable != null) {
            // The dialog shows getMessage(), which can be null for a throwable made without a
            // message; the log uses the throwable's string form.
            mView.showMessage(throwable.getMessage(), false);
            Log.d("Exception", "" + throwable);
        }
    }

    @Override
    public void onSuccess(Object object) {

        // These are two separate checks rather than else-if; a result of any other type is
        // ignored.
        if (object instanceof CommonMessageModel) {
            String message = ((CommonMessageModel) object).getMessage();
            mView.showMessage(message, true);
        }

        if (object instanceof WithdrawDataResponse) {
            // The response goes to the view as a plain Object.
            mView.saveWithdrawData(object);
        }
    }

    @Override
    public void showLoading() {
        mView.showLoading();
    }

    @Override
    public void hideLoading() {
        mView.hideLoading();
    }
}
