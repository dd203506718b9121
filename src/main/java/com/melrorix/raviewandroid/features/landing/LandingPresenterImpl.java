/*
 * Connects the landing view to LandingInteractorImpl: each request method passes the presenter
 * itself as the callback, so every answer returns through onSuccess, onError or onException.
 * onSuccess routes a response to the matching view method by its runtime type, and failures become
 * a message on the view. The view reference is set once in the constructor and used by all
 * callbacks.
 */
package com.melrorix.raviewandroid.features.landing;

import android.util.Log;

import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.countries.model.CountryResponse;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;
import com.melrorix.raviewandroid.features.landing.models.DiscoverProfileRequest;
import com.melrorix.raviewandroid.features.landing.models.DiscoveredProfileResponse;
import com.melrorix.raviewandroid.features.landing.models.LikeResponseModel;
import com.melrorix.raviewandroid.features.profile_detail.model.LikeRequest;
import com.melrorix.raviewandroid.util.CommonMessageModel;
import com.melrorix.raviewandroid.util.UserLocationRequest;

public class LandingPresenterImpl implements
        LandingInterface.ILandingPresenter,
        LandingInterface.IUserLocationPresenter,
        IPresenterApiResponse {

    private LandingInterface.ILandingView mView;
    private LandingInteractorImpl landingInteractor;

    public LandingPresenterImpl(LandingInterface.ILandingView view) {
        this.mView = view;
        // One interactor instance serves every request for this presenter's lifetime.
        landingInteractor = new LandingInteractorImpl();
    }

    @Override
    public void getCountries(String authorization) {
        // The CountryResponse later arrives in onSuccess and goes to saveCountryListData.
        landingInteractor.getCountries(authorization, this);
    }

    @Override
    public void getDiscoveredProfiles(String authorization, boolean isOnlineStatus, DiscoverProfileRequest request) {
        landingInteractor.getDiscoveredProfiles(authorization, isOnlineStatus, request, this);
    }

    @Override
    public void setUserLocation(UserLocationRequest request, String authorization) {
        // The reply is a CommonMessageModel, which onSuccess passes to saveDiscoverProfileData.
        landingInteractor.setUserLocation(request, authorization, this);
    }

    @Override
    public void likeProfile(String authorization, LikeRequest likeRequest) {
        landingInteractor.likeProfile(authorization, likeRequest, this);
    }

    @Override
    public void checkSubscriptionPlans(String token) {
        landingInteractor.checkSubscriptionPlan(token, this);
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

    /**
     * Each check is a separate if, so a value matching no listed type, or null, is ignored without
     * notice. For example, a LikeResponseModel skips the first three checks and reaches isLiked.
     */
    @Override
    public void onSuccess(Object data) {
        if (data instanceof DiscoveredProfileResponse) {
            DiscoveredProfileResponse response = (DiscoveredProfileResponse) data;
            mView.saveDiscoverProfileData(response);
        }
        if (data instanceof CommonMessageModel) {
            CommonMessageModel model = (CommonMessageModel) data;
            // Location-upload replies share the view method used for discovered profiles.
            mView.saveDiscoverProfileData(model);
        }
        if (data instanceof CheckSubscriptionPlanResponse) {
            CheckSubscriptionPlanResponse response = (CheckSubscriptionPlanResponse) data;
            mView.saveCheckSubscriptionPlansData(response);
        }
        if (data instanceof LikeResponseModel) {
            LikeResponseModel response = (LikeResponseModel) data;
            mView.isLiked(response);
        }
        if (data instanceof CountryResponse) {
            CountryResponse response = (CountryResponse) data;
            mView.saveCountryListData(response);
        }
    }

    /**
     * A null error text is dropped; otherwise it is shown to the user and logged.
     */
    @Override
    public void onError(String data) {
        if (data != null) {
            mView.showMessage(data);
            Log.d("Failure", "" + data);
        }
    }

    @Override
    public void onException(Throwable t) {
        if (t != null) {
            // The throwable's message can be null and is passed to the view as is.
            mView.showMessage(t.getMessage());
            Log.d("Failure", "" + t);
        }
    }
}
