/*
 * Sits between the login view and a LoginInteractorImpl: login hands the request to the
 * interactor, which reports back through this object's callbacks, and each callback is relayed
 * onto the view. Field validation errors go to setEmailError or setPasswordError, loading state to
 * the view's loading methods, errors and exceptions to showMessage, and a LogInResponse result to
 * saveLoginData.
 */
package com.melrorix.raviewandroid.features.login;

import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.login.model.LogInResponse;
import com.melrorix.raviewandroid.features.login.model.LoginRequest;

/**
 * Presenter class for the login screen
 */

public class LoginPresenterImpl implements LoginInterface.ILoginPresenter, LoginInterface.ILoginInteractor.IValidationErrorListener, IPresenterApiResponse {
    private LoginInteractorImpl loginInteractor;
    private LoginInterface.ILoginView mView;

    /**
     * constructor
     *
     * @param mView the login view
     */
    public LoginPresenterImpl(LoginInterface.ILoginView mView) {
        this.mView = mView;
        loginInteractor = new LoginInteractorImpl();
    }

    @Override
    public boolean checkInternetConnection() {
        return false;
    }

    @Override
    public void emailError(int messageId) {
        mView.setEmailError(messageId);
    }

    @Override
    public void hideLoading() {
        mView.hideLoading();
    }

    /**
     * method to call api on interactor class
     */
    @Override
    public void login(LoginRequest loginRequest) {
        // The presenter is passed twice, once as the validation-error listener and once as the
        // API-response callback, so every outcome of the call returns here.
        loginInteractor.login(loginRequest, this, this);
    }

    @Override
    public void onError(String error) {
        // A null error string is dropped and nothing is shown.
        if (error != null) mView.showMessage(error);
    }

    @Override
    public void onException(Throwable throwable) {
        if (throwable != null) mView.showMessage(throwable.getMessage());
    }

    @Override
    public void onSuccess(Object object) {
        // Only a LogInResponse reaches the view; any other success payload is ignored.
        if (object instanceof LogInResponse) {
            LogInResponse logInResponse = (LogInResponse) object;
            logInResponse.getMessage();
            mView.saveLoginData(logInResponse);
        }

    }

    @Override
    public void passwordError(int messageId) {
        mView.setPasswordError(messageId);
    }

    @Override
    public void showLoading() {
        mView.showLoading();
    }
}
