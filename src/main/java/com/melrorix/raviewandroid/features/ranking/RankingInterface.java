/*
 * Declares the package-private contracts of the ranking screen: view, presenter and interactor
 * interfaces nested in a holder class. The presenter forwards each request with its showLoading
 * flag to the interactor, supplying itself as the callback. It then delivers received or sent gift
 * data to the view.
 */
package com.melrorix.raviewandroid.features.ranking;

import com.melrorix.raviewandroid.data.source.LoadingInterface;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.landing.models.DiscoverProfileRequest;
import com.melrorix.raviewandroid.features.ranking.models.ReceivedGiftResponse;
import com.melrorix.raviewandroid.features.ranking.models.SentGiftResponse;

public class RankingInterface {

    interface IRankingView extends LoadingInterface {
        /**
         * RankingPresenterImpl passes false for isCloseActivity on every message.
         */
        void showMessage(String t, boolean isCloseActivity);

        void setReceivedGiftsData(ReceivedGiftResponse receivedGiftResponse);

        void setSentGiftsData(SentGiftResponse sentGiftResponse);
    }

    interface IRankingPresenter {
        void getGiftReceiversList(boolean showLoading, String bearerToken, DiscoverProfileRequest discoverProfileRequest);

        void getSentGiftList(boolean showLoading, String bearerToken, DiscoverProfileRequest discoverProfileRequest);
    }

    interface IRankingInteractor {
        /**
         * callback receives showLoading and hideLoading only when showLoading is true, and at most
         * one result or error per call.
         */
        void getGiftReceiversList(boolean showLoading, String bearerToken, DiscoverProfileRequest discoverProfileRequest, IPresenterApiResponse callback);
        void getSentGiftList(boolean showLoading, String bearerToken, DiscoverProfileRequest discoverProfileRequest, IPresenterApiResponse callback);
    }
}
