/*
 * Groups the contracts of the profile screen's view, presenter and interactor: the fragment
 * implements the view, UserProfilePresenterImpl the presenter, UserProfileInteractorImpl the
 * interactor. The nested interfaces have no modifier, so only this package sees them.
 */
package com.melrorix.raviewandroid.features.user_profile;

import com.melrorix.raviewandroid.data.source.LoadingInterface;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.user_profile.models.UserProfileResponse;

public class UserProfileInterface {

    interface IUserProfileInteractor {
        void getUserProfile(boolean isShowLoading, String accessToken, IPresenterApiResponse iPresenterApiResponse);

    }

    interface IUserProfilelView extends LoadingInterface {
        void saveUserProfileData(UserProfileResponse response);

        void showMessage(String message);

    }

    interface IUserProfilePresenter {
        void getUserProfile(boolean showLoading, String accessToken);

    }
}
