/*
 * Sits between the sign-up view and SignUpInteractorImpl, acting as both the validation listener
 * and the API response callback, which is why signUp passes itself for both arguments. Every
 * callback forwards to the view: field errors go to the matching setter, a success shows the
 * server's message with the flag true, and errors and exceptions show with false, so the form
 * stays open.
 */
package com.melrorix.raviewandroid.features.signup;

import android.util.Log;

import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.signup.model.SignUpRequest;
import com.melrorix.raviewandroid.features.signup.model.SignUpResponse;

/**
 * Implementation class of Signup presenter.
 */

public class SignUpPresenterImpl implements SignUpInterface.ISignUpPresenter, SignUpInterface.ISignUpInteractor.IValidationErrorListener, IPresenterApiResponse {

    private SignUpInteractorImpl signUpInteractor;
    private SignUpInterface.ISignUpView mView;

    public SignUpPresenterImpl(SignUpInterface.ISignUpView view) {
        this.mView = view;
        signUpInteractor = new SignUpInteractorImpl();
    }

    @Override
    public boolean checkInternetConnection() {
        // Always false; the connectivity check is done in SignUpFragment before signUp is called.
        return false;
    }

    @Override
    public void emailError(int resourceId) {
        mView.setEmailError(resourceId);
    }

    @Override
    public void nameError(int resourceId) {
        mView.setNameError(resourceId);
    }


    @Override
    public void passwordError(int resourceId) {
        mView.setPasswordError(resourceId);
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
    public void onSuccess(Object object) {
        // Results that are not a SignUpResponse are ignored, so the view shows nothing for them.
        if (object instanceof SignUpResponse) {
            Log.d("Response", ((SignUpResponse) object).getMessage() + "");
            String message = ((SignUpResponse) object).getMessage();
            mView.showMessage(message, true);

        }
    }

    @Override
    public void onError(String error) {
        // A null error string is dropped without any message to the user.
        if (error != null) {
            mView.showMessage(error, false);
            Log.d("Error", error + "");
        }
    }

    @Override
    public void onException(Throwable throwable) {
        if (throwable != null) {
            // Shows the throwable's own message text; a null throwable is ignored.
            mView.showMessage(throwable.getMessage(), false);
            Log.d("Exception", throwable + "");
        }
    }

    @Override
    public void signUp(SignUpRequest signUpRequest) {
        signUpInteractor.signUp(signUpRequest, this, this);
    }
}
