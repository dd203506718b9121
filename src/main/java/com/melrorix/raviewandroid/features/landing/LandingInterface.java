/*
 * Groups the landing screen's MVP contracts: the view receives results, the presenter takes
 * requests from the view, and the interactor runs them against the backend and reports through
 * IPresenterApiResponse. Location upload has its own presenter and interactor pair, which
 * LandingPresenterImpl and LandingInteractorImpl implement alongside the main ones.
 */
package com.melrorix.raviewandroid.features.landing;

import com.melrorix.raviewandroid.data.source.LoadingInterface;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.countries.model.CountryResponse;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;
import com.melrorix.raviewandroid.features.landing.models.DiscoverProfileRequest;
import com.melrorix.raviewandroid.features.landing.models.LikeResponseModel;
import com.melrorix.raviewandroid.features.profile_detail.model.LikeRequest;
import com.melrorix.raviewandroid.util.UserLocationRequest;

public class LandingInterface {

    /**
     * Also inherits the loading show and hide calls from LoadingInterface.
     */
    interface ILandingView extends LoadingInterface {

        void saveCountryListData(CountryResponse data);

        void showMessage(String msg);

        /**
         * Takes Object because the presenter passes both discovered profiles and the
         * location-upload message here.
         */
        void saveDiscoverProfileData(Object data);

        void isLiked(LikeResponseModel data);

        void saveCheckSubscriptionPlansData(CheckSubscriptionPlanResponse data);
    }

    /**
     * Each method reports asynchronously through the callBack given, which the presenter fills
     * with itself.
     */
    interface ILandingInteractor {

        void getDiscoveredProfiles(
                String authorization,
                boolean isOnlineStatus,
                DiscoverProfileRequest discoverProfileRequest,
                IPresenterApiResponse callBack);

        void getCountries(String authorization, IPresenterApiResponse callBack);

        void likeProfile(String authorization, LikeRequest likeRequest, IPresenterApiResponse callBack);

        void checkSubscriptionPlan(String token, IPresenterApiResponse callBack);
    }

    /**
     * Methods return nothing; results reach the view later through ILandingView.
     */
    interface ILandingPresenter {

        void getDiscoveredProfiles(
                String authorization,
                boolean isOnlineStatus,
                DiscoverProfileRequest request);

        void getCountries(String authorization);

        void likeProfile(String authorization, LikeRequest likeRequest);

        void checkSubscriptionPlans(String token);
    }

    /**
     * Implemented by LandingInteractorImpl together with ILandingInteractor.
     */
    interface IUserLocationInteractor {
        void setUserLocation(UserLocationRequest request, String authorization, IPresenterApiResponse callBack);
    }

    interface IUserLocationPresenter {
        void setUserLocation(UserLocationRequest request, String authorization);
    }
}
