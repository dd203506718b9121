package com.melrorix.raviewandroid.features.welcome;

import com.facebook.AccessToken;
import com.melrorix.raviewandroid.data.source.LoadingInterface;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.welcome.model.FacebookRequest;

/**
 * These are the contracts for the welcome screen: the interactor makes the calls, the presenter
 * takes requests from the view, and the view shows the results.
 */
public class WelcomeInterface {
    /**
     * Results come back through IPresenterApiResponse rather than return values, because the
     * requests complete asynchronously.
     */
    interface IWelcomeInteractor {
        //Login api call
        void facebooklogin(FacebookRequest loginRequestData, IPresenterApiResponse callBack);

        /**
         * get profile photo api
         *
         * @param userid
         * @param fbAccessToken
         * @param callBack
         */
        void getAlbums(String userid, AccessToken fbAccessToken, IPresenterApiResponse callBack);
    }

    interface IWelcomePresenter {
        //Login api call
        void facebooklogin(FacebookRequest loginRequestData);

        /**
         * get profile photo api
         *
         * @param userid
         * @param fbAccessToken
         */
        void getAlbums(String userid, AccessToken fbAccessToken);
    }

    /**
     * The view also inherits showLoading and hideLoading, which the presenter forwards from the
     * interactor.
     */
    interface IWelcomeView extends LoadingInterface {
        /**
         * save login data
         *
         * @param object
         */
        void saveLoginData(Object object);

        /**
         * show message
         *
         * @param message
         */
        void showMessage(String message);

        /**
         * save profile picture
         *
         * @param object
         */
        void profilePicApiSuccess(Object object);
    }
}
