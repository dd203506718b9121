/*
 * Validates a referral submission and runs the two redeem calls through AppRepository, passing
 * each outcome to the IPresenterApiResponse callback. Both calls bracket the request with
 * showLoading and hideLoading. hideLoading runs before every success, error or exception is passed
 * on, so loading ends on every path.
 */
package com.melrorix.raviewandroid.features.redeem;

import android.text.TextUtils;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.data.source.AppDataSource;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.data.source.remote.AppRepository;
import com.melrorix.raviewandroid.features.redeem.model.RedeemRequest;
import com.melrorix.raviewandroid.features.redeem.model.SkipReferralResponseModel;
import com.melrorix.raviewandroid.util.CommonMessageModel;

public class RedeemInteractorImpl implements RedeemInterface.IRedeemInteractor {
    
    /**
     * Reports the missing code to the listener and returns false when the referral code is null or
     * empty. The listener call comes first, so the error is shown even though no request follows.
     */
    private boolean isDataValid(RedeemRequest redeemRequest, RedeemInterface.IRedeemInteractor.IValidationErrorListener validationErrorListener) {
        boolean isValid = true;
        if (TextUtils.isEmpty(redeemRequest.getReferralCode())) {
            validationErrorListener.referralError(R.string.referral_code_required);
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void setReferralCode(String token, RedeemRequest redeemRequest, IValidationErrorListener validationErrorListener, IPresenterApiResponse callBack) {
        // A failed check returns without showing loading or calling the callback, so the field
        // error is the only feedback.
        if (isDataValid(redeemRequest, validationErrorListener)) {
            callBack.showLoading();
            AppRepository.setReferralCode(token, redeemRequest, new AppDataSource.Callback<CommonMessageModel>() {
                @Override
                public void onSuccess(CommonMessageModel data) {
                    callBack.hideLoading();
                    // A null body ends loading but reaches neither onSuccess nor onError, so the
                    // caller gets no message.
                    if (data != null) {
                        callBack.onSuccess(data);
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

    @Override
    public void skipReferralCode(String accessToken, IValidationErrorListener validationErrorListener, IPresenterApiResponse callBack) {
        // Skipping needs no input check, so loading starts at once.
        callBack.showLoading();
        AppRepository.skipReferralCode(accessToken, new AppDataSource.Callback<SkipReferralResponseModel>() {
            @Override
            public void onSuccess(SkipReferralResponseModel data) {
                callBack.hideLoading();
                if (data != null) {
                    // The presenter treats a SkipReferralResponseModel arriving here as the signal
                    // to navigate.
                    callBack.onSuccess(data);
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
