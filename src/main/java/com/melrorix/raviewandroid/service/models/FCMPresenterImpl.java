/*
 * Presenter for FCM token refresh: refreshToken forwards the call to an FCMIntrectorImpl it
 * creates in its constructor and passes itself along as the response callback. The callback and
 * loading methods have empty bodies, and checkInternetConnection always returns false.
 */
package com.melrorix.raviewandroid.service.models;

import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.service.FCMInterface;
import com.melrorix.raviewandroid.service.FCMIntrectorImpl;

public class FCMPresenterImpl implements FCMInterface.IFCMPresenter, IPresenterApiResponse {
    private FCMIntrectorImpl fcmIntrector;

    public FCMPresenterImpl() {
        fcmIntrector = new FCMIntrectorImpl();
    }

    @Override
    public boolean checkInternetConnection() {
        return false;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onSuccess(Object baseResponse) {

    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onException(Throwable e) {
    }

    @Override
    public void refreshToken(String method, FCMRequest requestData) {
        // Hands this presenter to the interactor as the IPresenterApiResponse argument, together
        // with the caller's method and request data.
        fcmIntrector.refreshToken(method, requestData, this);
    }

}
