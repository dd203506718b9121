/*
 * Declares the view, presenter and interactor contracts for the sashes screen, nested as
 * package-private interfaces. The flow runs from a view's request through the presenter to the
 * interactor, which reports back through an IPresenterApiResponse. The view receives plan data,
 * subscription-check data or a message from that callback. The view also inherits loading show and
 * hide from LoadingInterface.
 */
package com.melrorix.raviewandroid.features.sashes;

import com.melrorix.raviewandroid.data.source.LoadingInterface;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.landing.models.CheckSubscriptionPlanResponse;
import com.melrorix.raviewandroid.features.prestige.model.PurchaseSubscriptionRequest;
import com.melrorix.raviewandroid.features.sashes.model.SashesPlanResponse;

public class SashesInterface {

    interface ISashesView extends LoadingInterface {
        /**
         * The boolean tells the view whether to end its activity after the message is shown; the
         * presenter passes true only for a CommonMessageModel success body.
         */
        void showMessage(String message, boolean isTerminateActivity);

        void saveSashesData(SashesPlanResponse sashesPlanResponse);

        void saveCheckSubscriptionPlansData(CheckSubscriptionPlanResponse checkSubscriptionPlanResponse);
    }

    interface ISashesPresenter {
        void getSashesPlans(String accessToken);

        void checkSubscriptionPlan(String accessToken);

        void purchaseSubscriptionPlan(String accessToken, PurchaseSubscriptionRequest purchaseSubscriptionRequest);
    }

    interface ISashesInteractor {
        /**
         * The interactor's plan-fetch name differs from the presenter's getSashesPlans, so an
         * implementation must override this exact spelling.
         */
        void getShashesPlans(String accessToken, IPresenterApiResponse callBack);

        void checkSubscriptionPlan(String accessToken, IPresenterApiResponse callBack);

        void purchaseSubscriptionPlan(String accessToken, PurchaseSubscriptionRequest purchaseSubscriptionRequest, IPresenterApiResponse callBack);
    }
}
