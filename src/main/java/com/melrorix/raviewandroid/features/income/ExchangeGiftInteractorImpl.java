/*
 * Fetches exchange gift prices from AppRepository and passes the outcome to the presenter callback
 * it is given. Loading is shown before the request, and each of the three repository outcomes
 * hides it before passing its result along. A null success payload is dropped after hiding
 * loading, so the caller then gets neither onSuccess nor onError.
 */
package com.melrorix.raviewandroid.features.income;

import android.util.Log;

import com.melrorix.raviewandroid.data.source.AppDataSource;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.data.source.remote.AppRepository;
import com.melrorix.raviewandroid.features.income.model.IncomeResponse;

/**
 * {@link ExchangeGiftInteractorImpl} this is the  interactor class having apis of business logic of exchange gift screen
 */

public class ExchangeGiftInteractorImpl implements ExchangeGiftInterface.IIncomeInteractor {
    @Override
    public void getExchangeGiftPrice(String accessToken, final IPresenterApiResponse callBack) {
        callBack.showLoading();
        AppRepository.getExchangeGiftData(accessToken, new AppDataSource.Callback<IncomeResponse>() {
            @Override
            public void onSuccess(IncomeResponse data) {
                callBack.hideLoading();
                // With null data only hideLoading reaches the callback, so a waiting view sees
                // loading end but gets no data and no message.
                if (data != null) {
                    callBack.onSuccess(data);
                    Log.d("Response", data.toString());
                }
            }

            @Override
            public void onError(String message) {
                callBack.hideLoading();
                callBack.onError(message);
            }

            @Override
            public void onException(Throwable t) {
                callBack.hideLoading();
                callBack.onException(t);
            }
        });

    }
}
