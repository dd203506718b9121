/*
 * Connects ForgotPasswordFragment to ForgotPasswordInteractorImpl. It passes itself to the
 * interactor as both the validation listener and the API callback. Validation errors become field
 * errors on the view. Loading calls are passed straight through. Server messages, errors and
 * exception messages are all shown through the view's showMessage dialog.
 */
package com.melrorix.raviewandroid.features.forgot_password;

import android.util.Log;

import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.forgot_password.model.ForgotPasswordRequest;
import com.melrorix.raviewandroid.features.forgot_password.model.ForgotPasswordResponse;

/**
 * ForgotPasswordPresenterImpl class implement abstract method of {@link ForgotPasswordInterface.IForgotPasswordPresenter}
 * to make forgot password API call. It also implements method of {@link ForgotPasswordInterface.IForgotPasswordInteractor.IValidationErrorListener}
 * for validation failed condition and also implement {@link IPresenterApiResponse} to handle success/failure
 * call back event.
 */

public class ForgotPasswordPresenterImpl implements ForgotPasswordInterface.IForgotPasswordPresenter,
            ForgotPasswordInterface.IForgotPasswordInteractor.IValidationErrorListener,
            IPresenterApiResponse {

    /**
     * The fragment that created this presenter. It is held for the presenter's lifetime and used
     * by every callback.
     */
    private ForgotPasswordInterface.IForgotPasswordView mView;
    private ForgotPasswordInteractorImpl forgotPasswordInteractor;

    /**
     * Instantiates a new ForgotPasswordPresenterImpl.
     *
     * @param mView the forgot password view
     */
    public ForgotPasswordPresenterImpl(ForgotPasswordInterface.IForgotPasswordView mView) {
        this.mView = mView;
        // Each presenter makes its own interactor, which holds no state between calls.
        forgotPasswordInteractor = new ForgotPasswordInteractorImpl();
    }

    @Override
    public boolean checkInternetConnection() {
        // Returns false without checking anything. The fragment checks connectivity itself before
        // calling forgotPassword.
        return false;
    }

    @Override
    public void emailError(int in) {
        mView.setEmailError(in);
    }

    @Override
    public void forgotPassword(ForgotPasswordRequest forgotPasswordRequest) {
        // This presenter is passed twice, so validation errors arrive at emailError and API
        // results at onSuccess, onError and onException.
        forgotPasswordInteractor.forgotPassword(forgotPasswordRequest, this, this);
    }


    @Override
    public void hideLoading() {
        mView.hideLoading();
    }

    @Override
    public void onError(String error) {
        // A null error is ignored and no dialog appears. The loading state has already been hidden
        // by the interactor.
        if (error != null) {
            mView.showMessage(error);
            Log.d("Failure", "" + error);
        }
    }

    @Override
    public void onException(Throwable throwable) {
        if (throwable != null) {
            // Shows only the exception's message text in the dialog. The full throwable is logged.
            mView.showMessage(throwable.getMessage());
            Log.d("Failure", "" + throwable);
        }
    }

    @Override
    public void onSuccess(Object response) {
        // Any response that is not a ForgotPasswordResponse is ignored. Otherwise its message text
        // is shown as the dialog body.
        if(response instanceof ForgotPasswordResponse) {
            Log.d("Failure", "" + ((ForgotPasswordResponse) response).getMessage());
            String message = ((ForgotPasswordResponse) response).getMessage();
            mView.showMessage(message);
        }

    }

    @Override
    public void showLoading() {
        mView.showLoading();
    }
}
