/*
 * Sits between the profile view and UserProfileInteractorImpl: getUserProfile hands the request to
 * the interactor with this presenter as the callback, and the callbacks pass loading state,
 * profiles and messages back to the view given to the constructor. Each presenter builds its own
 * interactor, and nothing here runs until getUserProfile is called.
 */
package com.melrorix.raviewandroid.features.user_profile;

import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.user_profile.models.UserProfileResponse;

public class UserProfilePresenterImpl implements UserProfileInterface.IUserProfilePresenter, IPresenterApiResponse {
    private UserProfileInterface.IUserProfilelView mView;
    private UserProfileInteractorImpl userProfileInteractor;

    public UserProfilePresenterImpl(UserProfileInterface.IUserProfilelView view) {
        mView = view;
        userProfileInteractor = new UserProfileInteractorImpl();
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
    public boolean checkInternetConnection() {
        return false;
    }

    /**
     * The callback type is Object, so anything other than a UserProfileResponse is ignored.
     */
    @Override
    public void onSuccess(Object response) {
        if (response instanceof UserProfileResponse) {
            UserProfileResponse mUserProfileResponse = (UserProfileResponse) response;
            mView.saveUserProfileData(mUserProfileResponse);
        }
    }

    @Override
    public void onError(String errorMsg) {
        // Null messages are dropped rather than shown.
        if (errorMsg != null) {
            mView.showMessage(errorMsg);
        }
    }

    @Override
    public void onException(Throwable errorThrowable) {
        // An exception without a message still reaches showMessage, with null as the text.
        if (errorThrowable != null) {
            mView.showMessage(errorThrowable.getMessage());
        }
    }

    @Override
    public void getUserProfile(boolean isShowLoading, String accessToken) {
        userProfileInteractor.getUserProfile(isShowLoading, accessToken, this);
    }

}
