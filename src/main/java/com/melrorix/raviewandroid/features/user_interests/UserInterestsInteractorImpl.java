/*
 * Turns user-interest requests into AppRepository calls and passes each outcome on to the
 * presenter's IPresenterApiResponse callback. Successful responses are forwarded only when
 * non-null, so a null success produces no callback at all. The interest-likes call can also show a
 * loading indicator and closes it before any outcome is forwarded.
 */
package com.melrorix.raviewandroid.features.user_interests;

import com.melrorix.raviewandroid.data.source.AppDataSource;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.data.source.remote.AppRepository;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;
import com.melrorix.raviewandroid.features.landing.models.DiscoverProfileRequest;
import com.melrorix.raviewandroid.features.user_interests.models.InterestsResponse;

public class UserInterestsInteractorImpl implements UserInterestsInterface.IUserInterestsInteractor {

    @Override
    public void getUserDetails(int userId, boolean isShowLoading, String accessToken, final IPresenterApiResponse callBack) {

    }

    @Override
    public void checkSubscriptionPlans(String accessToken, final IPresenterApiResponse callBack) {
        // No loading indicator is used for this check; errors and exceptions are passed through
        // unchanged.
        AppRepository.checkSubscriptionPlans(accessToken, new AppDataSource.Callback<CheckSubscriptionPlanResponse>() {
            @Override
            public void onSuccess(CheckSubscriptionPlanResponse response) {
                if (response != null)
                    callBack.onSuccess(response);
            }

            @Override
            public void onError(String msg) {
                callBack.onError(msg);
            }

            @Override
            public void onException(Throwable t) {
                callBack.onException(t);
            }
        });
    }

    @Override
    public void getInterestLikes(int userId, boolean isShowLoading, String accessToken,
                                 DiscoverProfileRequest mDiscoverProfileRequest, final IPresenterApiResponse callBack) {
        // The indicator opens before the request and each outcome closes it before forwarding, so
        // the presenter reacts with it already closed.
        if (isShowLoading)
            callBack.showLoading();
        AppRepository.getInterestLikes(userId, accessToken,
                mDiscoverProfileRequest, new AppDataSource.Callback<InterestsResponse>() {
                    @Override
                    public void onSuccess(InterestsResponse response) {
                        if (isShowLoading)
                            callBack.hideLoading();
                        if (response != null)
                            callBack.onSuccess(response);
                    }

                    @Override
                    public void onError(String msg) {
                        if (isShowLoading)
                            callBack.hideLoading();
                        callBack.onError(msg);
                    }

                    @Override
                    public void onException(Throwable t) {
                        if (isShowLoading)
                            callBack.hideLoading();
                        callBack.onException(t);
                    }
                });
    }

}
