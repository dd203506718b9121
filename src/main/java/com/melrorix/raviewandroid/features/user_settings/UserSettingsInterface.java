/*
 * Groups the three contracts of the user-settings screen. The view receives results and messages,
 * the presenter accepts requests from the view, and the interactor performs them and reports back
 * through an IPresenterApiResponse callback. UserSettingsPresenterImpl implements both the
 * presenter contract and that callback, so requests flow from view to presenter to interactor, and
 * results flow back the same way.
 */
package com.melrorix.raviewandroid.features.user_settings;

import com.melrorix.raviewandroid.data.source.LoadingInterface;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.user_settings.models.UserSettingsModel;

public class UserSettingsInterface {
    interface IUserSettingsView extends LoadingInterface {
        void saveSettingsData(Object settingsData);

        void saveSpecificCountriesList(Object specificCountriesList);

        void onLogoutOrDeactivateAccount(Object logoutData);

        /**
         * The presenter passes true for the update-success message and false for error and
         * exception messages.
         */
        void showMessage(String message, boolean isOnlyMessage);
    }

    interface IUserSettingsPresenter {
        void getUserSettings(String auth_key, boolean showLoading);

        void getSpecificCountries(String auth_key);

        void logout(String auth_key);

        void updateUserSettings(String authKey, UserSettingsModel data);

        void disableAccount(String auth_key);
    }

    interface IUserSettingsInteractor {
        void getUserSettings(String auth_key, boolean showLoading, IPresenterApiResponse callBack);

        void getSpecificCountries(String auth_key, IPresenterApiResponse callBack);

        void logout(String auth_key, IPresenterApiResponse callBack);

        void updateUserSettings(String auth_key, UserSettingsModel userSettingsModel, IPresenterApiResponse callBack);

        void disableAccount(String auth_key, IPresenterApiResponse callBack);
    }
}
