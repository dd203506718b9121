/*
 * Declares the view, presenter and interactor roles for the user-interests feature. Presenter
 * methods mirror the interactor's without the callback; the interactor reports through
 * IPresenterApiResponse, and the view receives results as plain Objects it must type-check.
 */
package com.melrorix.raviewandroid.features.user_interests;

import com.melrorix.raviewandroid.data.source.LoadingInterface;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.landing.models.DiscoverProfileRequest;

public interface UserInterestsInterface {
    /**
     * Loading show and hide methods come from LoadingInterface, not from this interface.
     */
    interface IUserInterestsView extends LoadingInterface {
        void setData(Object obj);

        void showMessage(String msg);

        void saveUserDetails(Object obj);

        void saveCheckSubscriptionPlansData(Object obj);

    }

    interface IUserInterestsPresenter {


        void getUserDetails(int userId, boolean isShowLoading, String accessToken);

        void checkSubscriptionPlans(String accessToken);


        void getInterestLikes(int userId, boolean isShowLoading, String accessToken,
                DiscoverProfileRequest discoverProfileRequest);

    }

    /**
     * Each method takes the callback that receives success, error, exception and, where requested,
     * loading events.
     */
    interface IUserInterestsInteractor {
        void getUserDetails(int userId, boolean isShowLoading, String accessToken, IPresenterApiResponse callBack);
        void checkSubscriptionPlans(String accessToken, IPresenterApiResponse callBack);
        void getInterestLikes(int userId, boolean isShowLoading, String accessToken, DiscoverProfileRequest discoverProfileRequest, IPresenterApiResponse callBack);

    }

}
