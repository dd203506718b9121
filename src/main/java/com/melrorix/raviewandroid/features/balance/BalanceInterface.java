/*
 * Groups the balance screen's contracts: the view shows data, messages and loading state, the
 * presenter starts the plan check, and the interactor performs it and reports through a response
 * callback.
 */
package com.melrorix.raviewandroid.features.balance;

import com.melrorix.raviewandroid.data.source.LoadingInterface;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;

class BalanceInterface {

    interface IBalancePresenter {
        void checkSubscriptionPlans(String accessToken);
    }

    interface IBalanceView extends LoadingInterface {
        void saveCheckSubscriptionPlansData(Object object);

        void showMessage(String msg);
    }

    interface IBalanceInteractor {
        void checkSubscriptionPlan(String accessToken, IPresenterApiResponse callBack);
    }
}
