/*
 * Connects the create-profile view to CreateProfileInteractorImpl. Each view action is forwarded
 * to the interactor, with this presenter passed as both the validation listener and the result
 * callback. Validation errors map one-to-one onto the view's field setters, and loading calls pass
 * straight through. Successful results arrive as a plain Object and are sent to the matching view
 * method by their runtime type.
 */
package com.melrorix.raviewandroid.features.createprofile;

import android.content.Context;
import android.util.Log;

import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.countries.model.CountryResponse;
import com.melrorix.raviewandroid.features.createprofile.model.CreateProfileRequest;
import com.melrorix.raviewandroid.features.createprofile.model.UploadImageResponse;
import com.melrorix.raviewandroid.features.user_profile.models.UserProfileResponse;
import com.melrorix.raviewandroid.util.CommonMessageModel;

public class CreateProfilePresenterImpl implements
        CreateProfileInterface.ICreateProfilePresenter,
        CreateProfileInterface.ICreateProfileInteractor.IValidationErrorListener,
        IPresenterApiResponse {


    /**
     * The only view this presenter updates; every callback below ends up here.
     */
    private CreateProfileInterface.ICreateProfileView mView;
    private CreateProfileInteractorImpl createProfileInteractor;

    public CreateProfilePresenterImpl(
            CreateProfileInterface.ICreateProfileView mView) {
        this.mView = mView;
        createProfileInteractor = new CreateProfileInteractorImpl();
    }

    @Override
    public void createProfile(String token, CreateProfileRequest createProfileRequest) {
        // Passing this twice lets the same object receive both the field errors and the network
        // outcome.
        createProfileInteractor.createProfile(token, createProfileRequest, this, this);
    }

    @Override
    public void getCountries(String token) {
        createProfileInteractor.getCountries(token, this);

    }

    @Override
    public void getUserProfile(Context mContext, String token) {
        createProfileInteractor.getUserProfile(token, this, this);
    }

    @Override
    public void uploadImage(String accessToken, String user_image_path) {
        createProfileInteractor.uploadImage(accessToken, user_image_path, this);
    }


    @Override
    public boolean checkInternetConnection() {
        return false;
    }

    @Override
    public void hideLoading() {
        mView.hideLoading();
    }

    @Override
    public void showLoading() {
        mView.showLoading();
    }

    @Override
    public void nameError(int error_msg) {
        mView.setNameError(error_msg);
    }

    @Override
    public void genderError(int error_msg) {
        mView.setGenderError(error_msg);
    }

    @Override
    public void countryError(int error_msg) {
        mView.setCountryError(error_msg);
    }
    @Override
    public void emailError(int error_msg) {
        mView.setEmailError(error_msg);
    }

    @Override
    public void dobError(int error_msg) {
        mView.setDOBError(error_msg);
    }

    /**
     * Null messages are dropped; otherwise the text is shown as a failure (false) and logged.
     */
    @Override
    public void onError(String errorMsg) {
        if (errorMsg != null) {
            mView.showMessage(errorMsg,false);
            Log.d("Error", "" + errorMsg);
        }
    }

    @Override
    public void onException(Throwable t) {
        // The view gets t.getMessage(), which can be null even when t is not, while the log
        // records the whole throwable.
        if (t != null) {
            mView.showMessage(t.getMessage(),false);
            Log.d("Exception", "" + t);
        }
    }

    /**
     * Dispatches on the result's runtime type. A CommonMessageModel from the profile update shows
     * its message as a success (true), while country, upload and profile responses go to their own
     * view setters. An object of any other type is ignored.
     */
    @Override
    public void onSuccess(Object data) {
        if (data instanceof CommonMessageModel) {
            Log.d("Response", "" + ((CommonMessageModel) data).getMessage());
            String message=((CommonMessageModel) data).getMessage();
            mView.showMessage(message,true);
        }
        if (data instanceof CountryResponse) {
                mView.setCountryList((CountryResponse) data);
        }
        if (data instanceof UploadImageResponse) {
            UploadImageResponse response=(UploadImageResponse) data;
            mView.afterImageUpload(response);
        }
        if (data instanceof UserProfileResponse) {
                mView.setUserProfileData((UserProfileResponse) data);
        }
    }
}
