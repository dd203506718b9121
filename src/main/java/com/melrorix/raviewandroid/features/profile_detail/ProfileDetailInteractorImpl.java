/*
 * Connects the profile detail presenter to AppRepository for three remote calls: checking
 * subscription plans, fetching a member's details and liking a profile. Each method wraps the
 * repository's typed AppDataSource.Callback in an anonymous class that forwards to the untyped
 * IPresenterApiResponse. As a result, the presenter receives every success as a plain Object and
 * must sort it by runtime type. The member detail and like calls bracket the request with
 * showLoading and hideLoading on that same callback; the subscription check does neither. A null
 * successful response is dropped, so the caller gets no onSuccess and no error for it.
 */
package com.melrorix.raviewandroid.features.profile_detail;

import com.melrorix.raviewandroid.data.source.AppDataSource;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.data.source.remote.AppRepository;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;
import com.melrorix.raviewandroid.features.landing.models.LikeResponseModel;
import com.melrorix.raviewandroid.features.profile_detail.model.LikeRequest;
import com.melrorix.raviewandroid.features.user_interests.models.MemberDetailRequest;
import com.melrorix.raviewandroid.features.user_interests.models.MemberDetailResponse;

public class ProfileDetailInteractorImpl implements ProfileDetailInterface.IProfileDetailInteractor {

    @Override
    public void checkSubscriptionPlans(final String accessToken, final IPresenterApiResponse callBack) {
        AppRepository.checkSubscriptionPlans(accessToken, new AppDataSource.Callback<CheckSubscriptionPlanResponse>() {

            @Override
            public void onSuccess(CheckSubscriptionPlanResponse response) {
                // A null body ends the call without any callback reaching the presenter.
                if (response != null) {
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onError(String error) {
                callBack.onError(error);
            }

            @Override
            public void onException(Throwable t) {
                callBack.onException(t);
            }
        });
    }

    @Override
    public void getMemberDetail(String token, MemberDetailRequest memberDetailRequest, final IPresenterApiResponse callBack) {
        // Loading is shown before the request starts. Each of the three outcomes below hides it
        // before reporting, so the indicator is cleared on success, error or exception alike.
        callBack.showLoading();
        // The repository takes the request before the token here, while likeProfile passes the
        // token first.
        AppRepository.getMemberDetails(memberDetailRequest, token, new AppDataSource.Callback<MemberDetailResponse>() {
            @Override
            public void onSuccess(MemberDetailResponse response) {
                callBack.hideLoading();
                if (response != null) {
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onError(String error) {
                // hideLoading runs before onError so the view's indicator is gone by the time the
                // message is shown.
                callBack.hideLoading();
                callBack.onError(error);
            }

            @Override
            public void onException(Throwable t) {
                callBack.hideLoading();
                callBack.onException(t);
            }
        });
    }

    @Override
    public void likeProfile(String token, LikeRequest likeRequest, final IPresenterApiResponse callBack) {
        callBack.showLoading();
        AppRepository.likeProfile(token, likeRequest, new AppDataSource.Callback<LikeResponseModel>() {
            @Override
            public void onSuccess(LikeResponseModel response) {
                callBack.hideLoading();
                if (response != null) {
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onError(String error) {
                callBack.hideLoading();
                callBack.onError(error);
            }

            @Override
            public void onException(Throwable t) {
                callBack.hideLoading();
                callBack.onException(t);
            }
        });
    }
}
