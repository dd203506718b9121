/*
 * Runs the two gift-list requests for the ranking screen through AppRepository and relays each
 * outcome to an IPresenterApiResponse. Both methods take a showLoading flag that decides whether
 * the indicator is shown before the request and hidden on every outcome. This lets a refresh run
 * without it. Typed responses are passed on as plain objects, and a null response produces no
 * callback.
 */
package com.melrorix.raviewandroid.features.ranking;

import com.melrorix.raviewandroid.data.source.AppDataSource;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.data.source.remote.AppRepository;
import com.melrorix.raviewandroid.features.landing.models.DiscoverProfileRequest;
import com.melrorix.raviewandroid.features.ranking.models.ReceivedGiftResponse;
import com.melrorix.raviewandroid.features.ranking.models.SentGiftResponse;

public class RankingInteractorImpl implements RankingInterface.IRankingInteractor {

    @Override
    public void getGiftReceiversList(final boolean showLoading, String bearerToken, DiscoverProfileRequest discoverProfileRequest, final IPresenterApiResponse callBack) {
        if (showLoading)
            callBack.showLoading();
        AppRepository.getGiftReceiversList(bearerToken, discoverProfileRequest, new AppDataSource.Callback<ReceivedGiftResponse>() {
            @Override
            public void onSuccess(ReceivedGiftResponse response) {
                // Hiding precedes delivery, so the indicator is gone before results are applied.
                if (showLoading)
                    callBack.hideLoading();
                if (response != null) {
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onError(String error) {
                if (showLoading)
                    callBack.hideLoading();
                callBack.onError(error);
            }

            @Override
            public void onException(Throwable t) {
                if (showLoading)
                    callBack.hideLoading();
                callBack.onException(t);
            }
        });
    }

    @Override
    public void getSentGiftList(final boolean showLoading, String bearerToken, DiscoverProfileRequest discoverProfileRequest, final IPresenterApiResponse callBack) {
        if (showLoading)
            callBack.showLoading();
        // Uses the same request type as the received list; only the repository method and response
        // type differ.
        AppRepository.getSentGiftList(bearerToken, discoverProfileRequest, new AppDataSource.Callback<SentGiftResponse>() {
            @Override
            public void onSuccess(SentGiftResponse response) {
                if (showLoading)
                    callBack.hideLoading();
                if (response != null) {
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onError(String error) {
                if (showLoading)
                    callBack.hideLoading();
                callBack.onError(error);
            }

            @Override
            public void onException(Throwable t) {
                if (showLoading)
                    callBack.hideLoading();
                callBack.onException(t);
            }
        });
    }
}
