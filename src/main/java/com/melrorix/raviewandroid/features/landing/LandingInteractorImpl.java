/*
 * Forwards each landing-screen request to AppRepository and relays the typed result to one
 * IPresenterApiResponse, which gets an Object and must tell responses apart by type. Each call
 * builds its own AppDataSource.Callback that passes onSuccess, onError and onException straight
 * through, adding debug logging for profile discovery and the subscription check.
 */
package com.melrorix.raviewandroid.features.landing;

import android.util.Log;

import com.melrorix.raviewandroid.data.source.AppDataSource;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.data.source.remote.AppRepository;
import com.melrorix.raviewandroid.features.countries.model.CountryResponse;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;
import com.melrorix.raviewandroid.features.landing.models.DiscoverProfileRequest;
import com.melrorix.raviewandroid.features.landing.models.DiscoveredProfileResponse;
import com.melrorix.raviewandroid.features.landing.models.LikeResponseModel;
import com.melrorix.raviewandroid.features.profile_detail.model.LikeRequest;
import com.melrorix.raviewandroid.util.CommonMessageModel;
import com.melrorix.raviewandroid.util.UserLocationRequest;

public class LandingInteractorImpl implements LandingInterface.ILandingInteractor, LandingInterface.IUserLocationInteractor {

    @Override
    public void getCountries(String authorization, IPresenterApiResponse callBack) {

        // The CountryResponse is passed on unchanged; the presenter recognises it by type.
        AppRepository.getCountries(authorization, new AppDataSource.Callback<CountryResponse>() {
            @Override
            public void onSuccess(CountryResponse data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onError(String data) {
                callBack.onError(data);
            }

            @Override
            public void onException(Throwable t) {
                callBack.onException(t);
            }
        });
    }

    /**
     * Sends the request to the profile discovery endpoint and logs the response, error or
     * exception alongside relaying it.
     */
    @Override
    public void getDiscoveredProfiles(String authorization, boolean isOnlineStatus, DiscoverProfileRequest request, IPresenterApiResponse callBack) {

        AppRepository.getDiscoverProfile(authorization, request, new AppDataSource.Callback<DiscoveredProfileResponse>() {

            @Override
            public void onSuccess(DiscoveredProfileResponse data) {
                Log.d("Response", data.toString());
                callBack.onSuccess(data);
            }

            @Override
            public void onError(String data) {
                Log.d("Error", data);
                callBack.onError(data);
            }

            @Override
            public void onException(Throwable t) {
                callBack.onException(t);
                // The exception is relayed first, so the log line comes after the presenter has
                // reacted.
                Log.d("Exception", t.getCause() + t.getMessage());
            }
        });
    }

    @Override
    public void setUserLocation(UserLocationRequest request, String authorization, IPresenterApiResponse callBack) {
        // The server answers with a CommonMessageModel, which the presenter routes by its type.
        AppRepository.setUserLocation(authorization, request, new AppDataSource.Callback<CommonMessageModel>() {
            @Override
            public void onSuccess(CommonMessageModel data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onError(String data) {
                callBack.onError(data);
            }

            @Override
            public void onException(Throwable t) {
                callBack.onException(t);
            }
        });
    }

    @Override
    public void likeProfile(String authorization, LikeRequest request, IPresenterApiResponse callBack) {
        // The LikeResponseModel result reaches the presenter, which passes it to the view's
        // isLiked.
        AppRepository.likeProfile(authorization, request, new AppDataSource.Callback<LikeResponseModel>() {
            @Override
            public void onSuccess(LikeResponseModel data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onError(String data) {
                callBack.onError(data);
            }

            @Override
            public void onException(Throwable t) {
                callBack.onException(t);
            }
        });
    }

    @Override
    public void checkSubscriptionPlan(String token, IPresenterApiResponse callBack) {
        AppRepository.checkSubscriptionPlans(token, new AppDataSource.Callback<CheckSubscriptionPlanResponse>() {

            @Override
            public void onSuccess(CheckSubscriptionPlanResponse data) {
                // A null response reaches neither callback, so the presenter is not notified in
                // that case.
                if (data != null) {
                    callBack.onSuccess(data);
                    Log.d("Response", data.toString());
                }
            }

            @Override
            public void onError(String data) {
                callBack.onError(data);
            }

            @Override
            public void onException(Throwable t) {
                callBack.onException(t);
            }
        });
    }
}
