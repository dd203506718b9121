/*
 * Groups the redeem screen's three roles as nested interfaces. The view calls the presenter, the
 * presenter calls the interactor with itself as both listeners, and results come back through the
 * view methods.
 */
package com.melrorix.raviewandroid.features.redeem;

import com.melrorix.raviewandroid.data.source.LoadingInterface;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.redeem.model.RedeemRequest;

public class RedeemInterface {

    interface IRedeemPresenter {
        void setReferralCode(String token, RedeemRequest redeemRequest);
        void skipReferralCode(String accessToken);
    }

    interface IRedeemInteractor {
        void setReferralCode(String token, RedeemRequest redeemRequest, IValidationErrorListener validationErrorListener, IPresenterApiResponse callBack);
        void skipReferralCode(String accessToken, IValidationErrorListener validationErrorListener, IPresenterApiResponse callBack);

        interface IValidationErrorListener {
            /**
             * Receives a string resource id for a failed field check.
             */
            void referralError(int error);
        }
    }

    interface IRedeemView extends LoadingInterface {
        void setReferralError(int error);
        /**
         * The fragment receives this flag as isNext; it says whether dismissing the message moves
         * on.
         */
        void showMessage(String message,boolean isToFinish);
        void moveToNext();
    }
}
