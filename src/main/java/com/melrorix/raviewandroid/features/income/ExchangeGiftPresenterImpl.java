/*
 * Connects the exchange gift view to ExchangeGiftInteractorImpl. getExchangeGiftPrice passes the
 * token on with this presenter as the callback, and each callback is relayed to the view. Loading
 * calls pass straight through, errors and exceptions become view messages, and a null message or
 * throwable is ignored. checkInternetConnection returns a constant false, and the fragment checks
 * connectivity itself before calling in.
 */
package com.melrorix.raviewandroid.features.income;

import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;

/**
 * {@link ExchangeGiftPresenterImpl} this is the  presenter class implementing  {@link ExchangeGiftInterface.IIncomePresenter} and {@link IPresenterApiResponse} having  business logic of exchange gift screen
 */

public class ExchangeGiftPresenterImpl implements ExchangeGiftInterface.IIncomePresenter,IPresenterApiResponse {

    private ExchangeGiftInterface.IIncomeView mView;

    private ExchangeGiftInteractorImpl exchangeGiftInteractor;

    public ExchangeGiftPresenterImpl(ExchangeGiftInterface.IIncomeView IIncomeView) {
        mView = IIncomeView;
        exchangeGiftInteractor = new ExchangeGiftInteractorImpl();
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
    public void onError(String message) {
        if (message != null) {
            mView.showMessage(message);
        }
    }

    @Override
    public void onException(Throwable t) {
        if (t != null) {
            // Throwable.getMessage() can be null, and it is passed to showMessage unchanged.
            mView.showMessage(t.getMessage());
        }
    }

    @Override
    public void onSuccess(Object object) {
        mView.saveIncomeData(object);
    }

    @Override
    public void getExchangeGiftPrice(String accessToken) {
        exchangeGiftInteractor.getExchangeGiftPrice(accessToken, this);
    }
}
