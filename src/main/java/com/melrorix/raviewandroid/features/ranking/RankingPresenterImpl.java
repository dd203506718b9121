/*
 * Presenter for the ranking screen that creates its own RankingInteractorImpl and forwards both
 * gift-list requests to it, with itself as the callback. It routes loading state, data and errors
 * to the view passed to the constructor. All errors are shown with isCloseActivity false.
 */
package com.melrorix.raviewandroid.features.ranking;

import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.landing.models.DiscoverProfileRequest;
import com.melrorix.raviewandroid.features.ranking.models.ReceivedGiftResponse;
import com.melrorix.raviewandroid.features.ranking.models.SentGiftResponse;

public class RankingPresenterImpl implements RankingInterface.IRankingPresenter, IPresenterApiResponse {

    private RankingInterface.IRankingView mView;
    private RankingInteractorImpl rankingInteractor;

    public RankingPresenterImpl(RankingInterface.IRankingView view) {
        mView = view;
        rankingInteractor = new RankingInteractorImpl();
    }

    @Override
    public void getGiftReceiversList(boolean showLoading, String bearerToken, DiscoverProfileRequest profileRequest) {
        rankingInteractor.getGiftReceiversList(showLoading, bearerToken, profileRequest, this);
    }

    @Override
    public void getSentGiftList(boolean showLoading, String bearerToken, DiscoverProfileRequest profileRequest) {
        rankingInteractor.getSentGiftList(showLoading, bearerToken, profileRequest, this);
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
    public void onSuccess(Object object) {
        // Results are sorted by runtime type, and else-if means each object reaches at most one
        // setter. Anything other than the two gift responses is ignored.
        if (object instanceof ReceivedGiftResponse) {
            mView.setReceivedGiftsData((ReceivedGiftResponse) object);
        } else if (object instanceof SentGiftResponse) {
            mView.setSentGiftsData((SentGiftResponse) object);
        }
    }

    @Override
    public void onError(String t) {
        // A null error string shows nothing.
        if (t != null) {
            mView.showMessage(t, false);

        }
    }

    @Override
    public void onException(Throwable throwable) {
        // The shown text is the throwable's message, which can be null.
        if (throwable != null) {
            mView.showMessage(throwable.getMessage(), false);
        }
    }
}
