/*
 * Runs the profile request through AppRepository and relays the outcome to an
 * IPresenterApiResponse. It calls showLoading and hideLoading only when isShowLoading is set, and
 * each of the three outcomes hides a loader that was shown before reporting.
 */
package com.melrorix.raviewandroid.features.user_profile;

import com.melrorix.raviewandroid.data.source.AppDataSource;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.data.source.remote.AppRepository;
import com.melrorix.raviewandroid.features.user_profile.models.UserProfileResponse;

public class UserProfileInteractorImpl implements UserProfileInterface.IUserProfileInteractor {
    @Override
    public void getUserProfile(boolean isShowLoading, String accessToken, IPresenterApiResponse iPresenterApiResponse) {

        if (isShowLoading) {
            iPresenterApiResponse.showLoading();
        }
        AppRepository.getUserProfile(accessToken, new AppDataSource.Callback<UserProfileResponse>() {
            @Override
            public void onSuccess(UserProfileResponse userProfileResponse) {
                if (isShowLoading) {
                    iPresenterApiResponse.hideLoading();
                }

                // A null success body is dropped after the loader is hidden, so the presenter
                // hears nothing for that request.
                if (userProfileResponse != null) {
                    iPresenterApiResponse.onSuccess(userProfileResponse);
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (isShowLoading) {
                    iPresenterApiResponse.hideLoading();
                }
                // Errors and exceptions are forwarded unfiltered; null checks happen in the
                // presenter.
                iPresenterApiResponse.onError(errorMessage);

            }

            @Override
            public void onException(Throwable throwable) {
                if (isShowLoading) {
                    iPresenterApiResponse.hideLoading();
                }
                iPresenterApiResponse.onException(throwable);

            }
        });
    }

}
