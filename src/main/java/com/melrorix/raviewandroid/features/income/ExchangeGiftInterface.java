package com.melrorix.raviewandroid.features.income;

import com.melrorix.raviewandroid.data.source.LoadingInterface;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;

/**
 * {@link ExchangeGiftInterface} this is the class containing the different interfaces{@link IIncomeView,IIncomePresenter,IIncomeInteractor}
 * related  to exchange gift screen.
 */

public class ExchangeGiftInterface {
    /**
     * The view receives the result as Object and must check its type itself.
     */
    interface IIncomeView extends LoadingInterface {

        void saveIncomeData(Object data);

        void showMessage(String message);
    }

    interface IIncomePresenter {


        void getExchangeGiftPrice(String accessToken);
    }

    interface IIncomeInteractor {


        /**
         * callBack receives showLoading and hideLoading around the request, then exactly one of
         * onSuccess, onError or onException.
         */
        void getExchangeGiftPrice(String accessToken, IPresenterApiResponse callBack);
    }
}
