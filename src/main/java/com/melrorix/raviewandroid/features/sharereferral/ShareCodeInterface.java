/*
 * Defines the view, presenter and interactor contracts for the referral screen, nested as
 * package-private interfaces. A referral-count request passes from presenter to interactor with a
 * Context and access token, and the result returns to the view as data or a message.
 */
package com.melrorix.raviewandroid.features.sharereferral;

import android.content.Context;

import com.melrorix.raviewandroid.data.source.LoadingInterface;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.sharereferral.model.ReferralCountResponse;

public class ShareCodeInterface {

    interface IShareCodeView extends LoadingInterface {
        void showMessage(String message);

        void saveReferralCountData(ReferralCountResponse referralCountResponse);
    }

    interface IShareCodePresenter {
        void getReferralCount(Context context, String accessToken);
    }

    interface IShareCodeInteractor {
        /**
         * The interactor reports through IPresenterApiResponse rather than to the view directly,
         * and the presenter passes itself as that callback.
         */
        void getReferralCount(Context context, String accessToken, IPresenterApiResponse callBack);
    }
}
