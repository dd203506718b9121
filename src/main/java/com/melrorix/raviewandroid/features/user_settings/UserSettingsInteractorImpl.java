/*
 * Runs each user-settings request through AppRepository and turns the repository callback into
 * calls on the presenter's IPresenterApiResponse. On success, error and exception alike, each path
 * hides the loader before reporting. The only exception is getUserSettings when its flag is false.
 * Only getUserSettings and updateUserSettings call showLoading themselves. disableAccount,
 * getSpecificCountries and logout only hide the loader, so any loader for them has to be shown by
 * whoever starts the call.
 */
package com.melrorix.raviewandroid.features.user_settings;

import com.melrorix.raviewandroid.data.source.AppDataSource;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.data.source.remote.AppRepository;
import com.melrorix.raviewandroid.features.countries.model.CountryResponse;
import com.melrorix.raviewandroid.features.user_settings.models.UpdateUserSettingModel;
import com.melrorix.raviewandroid.features.user_settings.models.UserSettingsModel;
import com.melrorix.raviewandroid.util.CommonMessageModel;

public class UserSettingsInteractorImpl implements UserSettingsInterface.IUserSettingsInteractor {

    @Override
    public void disableAccount(String token, final IPresenterApiResponse callBack) {

        AppRepository.deactivateAccount(token, new AppDataSource.Callback<CommonMessageModel>() {
            @Override
            public void onSuccess(CommonMessageModel response) {
                callBack.hideLoading();
                // A null body still hides the loader but produces no callback, so the view
                // receives neither a success nor an error.
                if (response != null) {
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onError(String message) {
                callBack.hideLoading();
                callBack.onError(message);
            }

            @Override
            public void onException(Throwable throwable) {
                callBack.hideLoading();
                callBack.onException(throwable);
            }
        });
    }

    @Override
    public void getSpecificCountries(String token, final IPresenterApiResponse callBack) {

        AppRepository.getSpecificCountries(token, new AppDataSource.Callback<CountryResponse>() {
            @Override
            public void onSuccess(CountryResponse response) {
                callBack.hideLoading();
                if (response != null) {
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onError(String message) {
                callBack.hideLoading();
                callBack.onError(message);
            }

            @Override
            public void onException(Throwable throwable) {
                callBack.hideLoading();
                callBack.onException(throwable);
            }
        });
    }

    @Override
    public void getUserSettings(String token, final boolean isShowLoading, final IPresenterApiResponse callBack) {
        if (isShowLoading) {
            callBack.showLoading();
        }

        AppRepository.getUserSettings(token, new AppDataSource.Callback<UserSettingsModel>() {
            @Override
            public void onSuccess(UserSettingsModel response) {
                if (isShowLoading) {
                    callBack.hideLoading();
                }
                if (response != null) {
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onError(String message) {
                if (isShowLoading) {
                    callBack.hideLoading();
                }
                callBack.onError(message);
            }

            @Override
            public void onException(Throwable throwable) {
                if (isShowLoading) {
                    callBack.hideLoading();
                }
                callBack.onException(throwable);
            }
        });
    }

    @Override
    public void logout(String token, final IPresenterApiResponse callBack) {

        AppRepository.logout(token, new AppDataSource.Callback<CommonMessageModel>() {
            @Override
            public void onSuccess(CommonMessageModel response) {
                callBack.hideLoading();
                if (response != null) {
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onError(String message) {
                callBack.hideLoading();
                callBack.onError(message);
            }

            @Override
            public void onException(Throwable throwable) {
                callBack.hideLoading();
                callBack.onException(throwable);
            }
        });
    }

    @Override
    public void updateUserSettings(String token, UserSettingsModel userSettingsModel, final IPresenterApiResponse callBack) {
        // This is the only write call here that shows the loader before the request starts; all
        // three result paths below hide it again.
        callBack.showLoading();
        // The reply is an UpdateUserSettingModel, whose message the presenter shows to the user.
        AppRepository.updateUserSettings(token, userSettingsModel, new AppDataSource.Callback<UpdateUserSettingModel>() {
            @Override
            public void onSuccess(UpdateUserSettingModel response) {
                callBack.hideLoading();
                if (response != null) {
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onError(String message) {
                callBack.hideLoading();
                callBack.onError(message);
            }

            @Override
            public void onException(Throwable throwable) {
                callBack.hideLoading();
                callBack.onException(throwable);
            }
        });
    }
}
