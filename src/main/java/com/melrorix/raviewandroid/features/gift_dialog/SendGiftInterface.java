/*
 * Groups the three contracts of the gift-sending feature. The view shows loading, messages and
 * subscription balances; the presenter is what the view calls; and the interactor performs the
 * network calls and answers through IPresenterApiResponse. The nested interfaces are
 * package-private, so only classes in this package can implement them.
 */
package com.melrorix.raviewandroid.features.gift_dialog;

import com.melrorix.raviewandroid.data.source.LoadingInterface;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;
import com.melrorix.raviewandroid.util.SendGiftRequest;

public class SendGiftInterface {

    interface ISendGiftPresenter {
        void sendGift(String accessToken, SendGiftRequest sendGiftRequest);
        void checkSubscriptionPlans(String accessToken);
    }

    interface ISendGiftView extends LoadingInterface {
        void showMessage(String message, boolean isSuccessFul);
        void saveCheckSubscriptionPlansData(CheckSubscriptionPlanResponse checkSubscriptionPlanResponse);
    }

    interface ISendGiftInteractor {
        void sendGift(String accessToken, SendGiftRequest sendGiftRequest, IPresenterApiResponse response);
        void checkSubscriptionPlan(String accessToken, IPresenterApiResponse response);
    }
}
