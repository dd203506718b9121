/*
 * Groups the three contracts of the create-profile screen. The view shows loading, messages,
 * per-field errors and loaded data; the presenter accepts screen actions; and the interactor
 * performs validation and remote calls, reporting through IValidationErrorListener and
 * IPresenterApiResponse.
 */
package com.melrorix.raviewandroid.features.createprofile;

import android.content.Context;

import com.melrorix.raviewandroid.data.source.LoadingInterface;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.countries.model.CountryResponse;
import com.melrorix.raviewandroid.features.createprofile.model.CreateProfileRequest;
import com.melrorix.raviewandroid.features.user_profile.models.UserProfileResponse;

public class CreateProfileInterface {

    interface ICreateProfileView extends LoadingInterface {
        /**
         * The flag is true when the presenter shows a server success message, and false for errors
         * and exceptions.
         */
        void showMessage(String message, boolean b);

        /**
         * Each messageId is a string resource id chosen by the interactor's validation, such as
         * R.string.name_required.
         */
        void setNameError(int messageId);
        void setGenderError(int messageId);
        void setCountryError(int messageId);
        void setEmailError(int messageId);
        void setDOBError(int messageId);
        void setCountryList(CountryResponse data);
        /**
         * Receives the UploadImageResponse object passed on by the presenter.
         */
        void afterImageUpload(Object data);
        void setUserProfileData(UserProfileResponse data);
    }

    interface ICreateProfilePresenter {

        void createProfile(String token, CreateProfileRequest createProfileRequest);

        void getCountries(String token);

        void getUserProfile(Context mContext, String token);

        void uploadImage(String accessToken, String user_image_path);
    }

    interface ICreateProfileInteractor {

        void getUserProfile(String token, CreateProfilePresenterImpl presenter, IPresenterApiResponse callBack);

        void uploadImage(String accessToken, String user_image_path, IPresenterApiResponse callBack);

        /**
         * Called once per invalid field during createProfile validation, before any request is
         * made.
         */
        interface IValidationErrorListener {
            void nameError(int error_msg);
            void genderError(int error_msg);
            void countryError(int error_msg);
            void emailError(int error_msg);
            void dobError(int error_msg);

        }

        void createProfile(String accessToken, CreateProfileRequest createProfileRequest, IValidationErrorListener validationErrorListener, IPresenterApiResponse callBack);

        void getCountries(String token, IPresenterApiResponse callBack);
    }

}
