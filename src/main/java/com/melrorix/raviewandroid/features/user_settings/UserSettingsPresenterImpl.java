/*
 * Connects the settings view to UserSettingsInteractorImpl. Each request method forwards to the
 * interactor with this presenter as the callback, and the callback methods map the results back
 * onto the view. Successful results are dispatched by their runtime class, so the response model
 * type decides which view method runs.
 */
package com.melrorix.raviewandroid.features.user_settings;

import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.countries.model.CountryResponse;
import com.melrorix.raviewandroid.features.user_settings.models.UpdateUserSettingModel;
import com.melrorix.raviewandroid.features.user_settings.models.UserSettingsModel;
import com.melrorix.raviewandroid.util.CommonMessageModel;

public class UserSettingsPresenterImpl implements UserSettingsInterface.IUserSettingsPresenter, IPresenterApiResponse {

    private UserSettingsInterface.IUserSettingsView mView;
    private UserSettingsInteractorImpl userSettingsInteractor;

    public UserSettingsPresenterImpl(UserSettingsInterface.IUserSettingsView view) {
        mView = view;
        userSettingsInteractor = new UserSettingsInteractorImpl();
    }

    @Override
    public boolean checkInternetConnection() {
        return false;
    }

    @Override
    public void logout(String auth_key) {
        userSettingsInteractor.logout(auth_key, this);
    }

    @Override
    public void updateUserSettings(String authKey, UserSettingsModel data) {
        userSettingsInteractor.updateUserSettings(authKey, data, this);
    }

    @Override
    public void disableAccount(String auth_key) {
        userSettingsInteractor.disableAccount(auth_key, this);
    }

    @Override
    public void getSpecificCountries(String auth_key) {
        userSettingsInteractor.getSpecificCountries(auth_key, this);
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
    public void onSuccess(Object object) {
        // These are separate ifs rather than else-if, so an object matching more than one type
        // would trigger every matching view method.
        if(object instanceof UserSettingsModel){
            mView.saveSettingsData(object);
        }
        if(object instanceof CountryResponse){
            mView.saveSpecificCountriesList(object);

        }
        // Both logout and disableAccount return a CommonMessageModel, which is why a single view
        // method receives both.
        if (object instanceof CommonMessageModel){
            mView.onLogoutOrDeactivateAccount(object);
        }
        if(object instanceof UpdateUserSettingModel){
            UpdateUserSettingModel model = (UpdateUserSettingModel)object;
            // Shows the server's update message with isOnlyMessage true, while the error paths
            // below pass false.
            mView.showMessage(model.getMessage(), true);
        }
    }

    @Override
    public void onError(String error) {
        // A null error is dropped and the view shows nothing; the interactor has already hidden
        // the loader wherever it was shown.
        if (error != null)
            mView.showMessage(error, false);
    }

    @Override
    public void onException(Throwable error) {
        // Shows the throwable's own message, which can itself be null; a null throwable is
        // ignored.
        if (error != null)
            mView.showMessage(error.getMessage(), false);
    }

    @Override
    public void getUserSettings(String auth_key, boolean showLoading) {
        // The showLoading flag is passed straight through, so the interactor alone decides whether
        // the loader is shown and hidden.
        userSettingsInteractor.getUserSettings(auth_key, showLoading, this);
    }
}
