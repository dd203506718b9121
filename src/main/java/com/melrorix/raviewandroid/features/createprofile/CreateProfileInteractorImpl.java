/*
 * Runs the profile screen's repository calls and relays their outcomes to a presenter-supplied
 * IPresenterApiResponse callback. createProfile first validates the request locally and only then
 * shows loading and sends the update. The other three calls forward straight to AppRepository
 * without any loading callbacks. Every repository callback forwards errors and exceptions as they
 * come, but passes success data on only when it is non-null, so a null body ends the call with no
 * success notification.
 */
package com.melrorix.raviewandroid.features.createprofile;

import android.text.TextUtils;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.data.source.AppDataSource;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.data.source.remote.AppRepository;
import com.melrorix.raviewandroid.features.countries.model.CountryResponse;
import com.melrorix.raviewandroid.features.createprofile.model.CreateProfileRequest;
import com.melrorix.raviewandroid.features.createprofile.model.UploadImageResponse;
import com.melrorix.raviewandroid.features.user_profile.models.UserProfileResponse;
import com.melrorix.raviewandroid.util.CommonMessageModel;
import com.melrorix.raviewandroid.util.Utils;

public class CreateProfileInteractorImpl implements CreateProfileInterface.ICreateProfileInteractor {

    @Override
    public void createProfile(final String token, CreateProfileRequest request, final CreateProfileInterface.ICreateProfileInteractor.IValidationErrorListener
            validationErrorListener, final IPresenterApiResponse callBack) {
        // When validation fails, each bad field has already been reported through
        // validationErrorListener, and neither loading nor the network request happens.
        if (isDataValid(request, validationErrorListener)) {
            callBack.showLoading();
            AppRepository.updateUserProfile(token, request, new AppDataSource.Callback<CommonMessageModel>() {
                @Override
                public void onSuccess(CommonMessageModel data) {
                    // Loading is hidden in all three outcomes before anything is forwarded, so the
                    // indicator is cleared even when data is null and nothing else is reported.
                    callBack.hideLoading();
                    if (data != null) {
                        callBack.onSuccess(data);
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    callBack.hideLoading();
                    callBack.onError(errorMessage);
                }

                @Override
                public void onException(Throwable t) {
                    callBack.hideLoading();
                    callBack.onException(t);
                }
            });
        }

    }

    /**
     * The presenter routes the resulting CountryResponse to the view by its runtime type.
     */
    @Override
    public void getCountries(String token, final IPresenterApiResponse callBack) {
        AppRepository.getCountries(token, new AppDataSource.Callback<CountryResponse>() {
            @Override
            public void onSuccess(CountryResponse data) {
                if (data != null) {
                    callBack.onSuccess(data);
                }
            }

            @Override
            public void onError(String errorMessage) {
                callBack.onError(errorMessage);
            }

            @Override
            public void onException(Throwable t) {
                callBack.onException(t);
            }
        });
    }

    @Override
    public void getUserProfile(String token, final CreateProfilePresenterImpl presenter, final IPresenterApiResponse callBack) {
        AppRepository.getUserProfile(token, new AppDataSource.Callback<UserProfileResponse>() {
            @Override
            public void onSuccess(UserProfileResponse data) {
                if (data != null) {
                    callBack.onSuccess(data);
                }
            }

            @Override
            public void onError(String errorMessage) {
                callBack.onError(errorMessage);
            }

            @Override
            public void onException(Throwable t) {
                callBack.onException(t);
            }
        });
    }

    /**
     * The image path is handed to the repository together with the token, and the response reaches
     * the presenter as an UploadImageResponse.
     */
    @Override
    public void uploadImage(String accessToken, String user_image_path, final IPresenterApiResponse callBack) {
        AppRepository.uploadImage(accessToken, user_image_path, new AppDataSource.Callback<UploadImageResponse>() {
            @Override
            public void onSuccess(UploadImageResponse data) {
                if (data != null) {
                    callBack.onSuccess(data);
                }
            }

            @Override
            public void onError(String errorMessage) {
                callBack.onError(errorMessage);
            }

            @Override
            public void onException(Throwable t) {
                callBack.onException(t);
            }
        });
    }

    /**
     * Checks every field without stopping at the first failure, so the view can mark all errors at
     * once. For example, a blank name and an email of "abc" trigger nameError and emailError and
     * return false. Name, gender, country and birth date are trimmed, so whitespace-only values
     * count as empty, and their getters must not return null.
     */
    private boolean isDataValid(CreateProfileRequest createProfileRequest, CreateProfileInterface.ICreateProfileInteractor.IValidationErrorListener
            validationErrorListener) {
        boolean isValid = true;
        if (TextUtils.isEmpty(createProfileRequest.getName().trim())) {
            validationErrorListener.nameError(R.string.name_required);
            isValid = false;
        }
        if (TextUtils.isEmpty(createProfileRequest.getGender().trim())) {
            validationErrorListener.genderError(R.string.gender_required);
            isValid = false;
        }

        if (TextUtils.isEmpty(createProfileRequest.getCountry().trim())) {
            validationErrorListener.countryError(R.string.country_required);
            isValid = false;
        }
        // Email is optional: it is checked for format only when present, so an empty email passes.
        if (!TextUtils.isEmpty(createProfileRequest.getEmailId())) {
            if (!Utils.isValidEmail(createProfileRequest.getEmailId().trim())) {
                validationErrorListener.emailError(R.string.msg_invalid_email);
                isValid = false;
            }
        }
        if (TextUtils.isEmpty(createProfileRequest.getBirthDate().trim())) {
            validationErrorListener.dobError(R.string.dob_required);
            isValid = false;
        }
        return isValid;
    }
}
