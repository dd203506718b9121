/*
 * Validates a withdraw payment request and runs the two payment-data calls through AppRepository,
 * passing results to the presenter's callback. Each call shows loading first and hides it in every
 * outcome before forwarding success, error or exception. An update is sent only when every field
 * check passes; otherwise only the field error callbacks fire.
 */
package com.melrorix.raviewandroid.features.withdraw;

import android.text.TextUtils;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.data.source.AppDataSource;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.data.source.remote.AppRepository;
import com.melrorix.raviewandroid.features.withdraw.model.WithdrawDataResponse;
import com.melrorix.raviewandroid.features.withdraw.model.WithdrawRequest;
import com.melrorix.raviewandroid.util.CommonMessageModel;
import com.melrorix.raviewandroid.util.Utils;

public class WithdrawInteractorImpl implements WithdrawInterface.IWithdrawInteractor {

    /**
     * Runs every check without stopping at the first failure, so all bad fields get their errors
     * in one pass. The name, email, mobile, getRaviewId and country code getters must not return
     * null, since trim() is called on them. Text of only spaces counts as empty.
     */
    private boolean isDataValid(WithdrawRequest obj, IValidationErrorListener listener) {
        boolean result = true;

        if (TextUtils.isEmpty(obj.getFullName().trim())) {
            listener.nameError(R.string.name_required);
            result = false;
        }

        if (TextUtils.isEmpty(obj.getEmail().trim())) {
            listener.emailError(R.string.email_required);
            result = false;
        } else if (!Utils.isValidEmail(obj.getEmail().trim())) {
            listener.emailError(R.string.msg_invalid_email);
            result = false;
        }

        if (TextUtils.isEmpty(obj.getMobileNumber().trim())) {
            listener.mobileError(R.string.mobile_no_Required);
            result = false;
        }

        if (TextUtils.isEmpty(obj.getRaviewId().trim())) {
            listener.raviewIdError(R.string.raview_id_required);
            result = false;
        }

        // Either payment ID is enough; with both empty, both fields get the same error. These two
        // are not trimmed, so spaces alone count as filled in.
        if (TextUtils.isEmpty(obj.getPaypalId()) && TextUtils.isEmpty(obj.getWesternUnionId())) {
            listener.paymentIdError(R.string.payment_id_or_western_id_required);
            listener.westernUnionError(R.string.payment_id_or_western_id_required);
            result = false;
        }

        if (TextUtils.isEmpty(obj.getCountryCode().trim())) {
            listener.countryCodeError(R.string.country_code_required);
            result = false;
        }
        return result;
    }

    @Override
    public void getWithdrawData(String token, IValidationErrorListener listener, IPresenterApiResponse callBack) {
        callBack.showLoading();
        AppRepository.getPaymentData(token, new AppDataSource.Callback<WithdrawDataResponse>() {
            @Override
            public void onSuccess(WithdrawDataResponse data) {
                callBack.hideLoading();
                // A null success result still hides loading but fires no other callback.
                if (data != null) {
                    callBack.onSuccess(data);
                }
            }

            @Override
            public void onException(Throwable e) {
                callBack.hideLoading();
                callBack.onException(e);
            }

            @Override
            public void onError(String error) {
                callBack.hideLoading();
                callBack.onError(error);
            }
        });
    }

    @Override
    public void updateWithdrawData(String token, WithdrawRequest request, IValidationErrorListener listener, IPresenterApiResponse callBack) {
        // An invalid request shows no loading and makes no call.
        if (isDataValid(request, listener)) {
            callBack.showLoading();
            AppRepository.updatePaymentData(token, request, new AppDataSource.Callback<CommonMessageModel>() {
                @Override
                public void onSuccess(CommonMessageModel data) {
                    callBack.hideLoading();
                    if (data != null) {
                        callBack.onSuccess(data);
                    }
                }

                @Override
                public void onException(Throwable e) {
                    callBack.hideLoading();
                    callBack.onException(e);
                }

                @Override
                public void onError(String error) {
                    callBack.hideLoading();
                    callBack.onError(error);
                }
            });
        }
    }


}
