/*
 * Contracts for sending a refreshed push token: the presenter takes an access token and a request,
 * and the interactor also takes a callback for the outcome.
 */
package com.melrorix.raviewandroid.service;

import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.service.models.FCMRequest;

public class FCMInterface {
    public interface IFCMPresenter {
        void refreshToken(String accessToken,FCMRequest fcmModal);
    }

    public interface IFCMInteractor {
        void refreshToken(String accessToken, FCMRequest fcmRequestModal, IPresenterApiResponse callback);


    }
}
