/*
 * Connects the where-to-rave view to WhereToRaveInteractorImpl. Requests go from the view through
 * this presenter to the interactor, which reports back to this same object as its
 * IPresenterApiResponse, and results then reach the view by type while errors become messages.
 */
package com.melrorix.raviewandroid.features.where_to_rave;

import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.where_to_rave.Model.RaveCategoriesResponse;
import com.melrorix.raviewandroid.features.where_to_rave.Model.RavePlacesRequest;
import com.melrorix.raviewandroid.features.where_to_rave.Model.RavePlacesResponse;

public class WhereToRavePresenterImpl implements WhereToRaveInterface.IWhereToRavePresenter, IPresenterApiResponse {

    private WhereToRaveInterface.IWhereToRaveView mView;
    private WhereToRaveInteractorImpl whereToRaveInteractor;

    public WhereToRavePresenterImpl(WhereToRaveInterface.IWhereToRaveView mView) {
        this.mView = mView;
        // Each presenter creates and owns its own interactor.
        this.whereToRaveInteractor = new WhereToRaveInteractorImpl();
    }

    @Override
    public void getRaveCategories(String mAccessToken) {
        whereToRaveInteractor.getRaveCategories(mAccessToken, this);
    }

    @Override
    public void getRavePlaces(boolean isShowLoading, String mAccessToken, RavePlacesRequest ravePlacesRequestObj) {
        whereToRaveInteractor.getRavePlaces(isShowLoading, mAccessToken, ravePlacesRequestObj, this);
    }

    @Override
    public boolean checkInternetConnection() {
        return false;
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
    public void onError(String error) {
        // A null error shows nothing.
        if (error != null) {
            mView.showMessage(error, false);
        }
    }

    @Override
    public void onException(Throwable e) {
        if (e != null) {
            // The dialog text is the throwable's message, which is null for exceptions created
            // without one.
            mView.showMessage(e.getMessage(), false);
        }
    }

    @Override
    public void onSuccess(Object object) {
        // Results are routed by runtime type: categories go to saveRaveCategories, places to
        // saveRavePlaces, and anything else, null included, is dropped.
        if (object instanceof RaveCategoriesResponse) {
            mView.saveRaveCategories(object);
        } else if (object instanceof RavePlacesResponse) {
            mView.saveRavePlaces(object);
        }
    }
}
