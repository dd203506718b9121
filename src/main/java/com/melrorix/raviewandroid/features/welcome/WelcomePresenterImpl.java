/*
 * Connects the welcome view to WelcomeInteractorImpl and turns interactor callbacks into view
 * calls. The presenter is itself the callback for Facebook login, so its onSuccess accepts only a
 * LogInResponse and passes it to saveLoginData. The albums request uses a separate anonymous
 * callback that shares the loader and failure handling but sends its result to
 * profilePicApiSuccess instead. Errors and exceptions become a message shown by the view.
 */
package com.melrorix.raviewandroid.features.welcome;

import android.util.Log;

import com.facebook.AccessToken;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.login.model.LogInResponse;
import com.melrorix.raviewandroid.features.welcome.model.FacebookRequest;

public class WelcomePresenterImpl implements WelcomeInterface.IWelcomePresenter, IPresenterApiResponse {

    private WelcomeInterface.IWelcomeView mView;
    private WelcomeInteractorImpl welcomeInteractor;

    public WelcomePresenterImpl(WelcomeInterface.IWelcomeView view) {
        this.mView = view;
        // A new interactor is built for each presenter; it has no fields, so nothing needs to be
        // shared between presenters.
        welcomeInteractor = new WelcomeInteractorImpl();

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
    public void facebooklogin(FacebookRequest loginRequestData) {
        welcomeInteractor.facebooklogin(loginRequestData, WelcomePresenterImpl.this);
    }


    @Override
    public void getAlbums(String userid, AccessToken token) {
        // A separate callback is needed because the album result is a JSONArray or null, which the
        // presenter's own onSuccess would drop since it is not a LogInResponse.
        welcomeInteractor.getAlbums(userid, token, new IPresenterApiResponse() {
            @Override
            public void showLoading() {
                WelcomePresenterImpl.this.showLoading();
            }

            @Override
            public void hideLoading() {
                WelcomePresenterImpl.this.hideLoading();
            }

            @Override
            public void onException(Throwable object) {
                WelcomePresenterImpl.this.onException(object);
            }

            @Override
            public void onError(String object) {
                WelcomePresenterImpl.this.onError(object);
            }

            @Override
            public void onSuccess(Object object) {
                mView.profilePicApiSuccess(object);

            }

            @Override
            public boolean checkInternetConnection() {
                return false;
            }
        });

    }

    @Override
    public boolean checkInternetConnection() {
        return false;
    }

    /**
     * Call back when an exception occurs in fetching data
     *
     * @param object
     */
    public void onException(Throwable object) {
        // A null throwable shows nothing; otherwise its message, which may itself be null, goes to
        // the view.
        if (object != null) {
            mView.showMessage(object.getMessage());
            Log.d("Failure", "" + object);
        }
    }

    /**
     * Call back when an error occurs in fetching data
     *
     * @param object
     */
    @Override
    public void onError(String object) {
        if (object != null) {
            mView.showMessage(object);
            Log.d("Failure", "" + object);
        }
    }

    /**
     * Call back when data fetch successfully from api
     *
     * @param object
     */
    @Override
    public void onSuccess(Object object) {
        // Any result other than a LogInResponse, including null, is ignored here.
        if (object instanceof LogInResponse) {
            LogInResponse loginResponse = (LogInResponse) object;
            Log.d("Failure", "" + loginResponse.getMessage());
            mView.saveLoginData(object);

        }
    }



}
