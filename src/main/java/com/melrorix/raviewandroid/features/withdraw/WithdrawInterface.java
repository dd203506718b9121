/*
 * Groups the withdraw feature's contracts: the view, the presenter that drives it, and the
 * interactor with its nested field-error listener. The presenter calls the interactor, which
 * reports bad fields by string resource id through IValidationErrorListener and server results
 * through IPresenterApiResponse. The presenter forwards both to the view.
 */
package com.melrorix.raviewandroid.features.withdraw;

import com.melrorix.raviewandroid.data.source.LoadingInterface;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.withdraw.model.WithdrawRequest;

public class WithdrawInterface {

    interface IWithdrawView extends LoadingInterface {
        /**
         * The presenter passes true for server success messages and false for errors and
         * exceptions.
         */
        void showMessage(String message, boolean flag);

        void saveWithdrawData(Object data);

        void getWithdrawData();

        void setFullNameError(int resId);

        void setEmailError(int resId);

        void setMobileError(int resId);

        void setCountryCodeError(int resId);

        void setRaviewIDError(int resId);

        void setPaymentIdError(int resId);

        void setWesternUnionError(int resId);
    }

    interface IWithdrawPresenter {
        void getWithdrawData(String token);

        void updateWithdrawData(String token, WithdrawRequest obj);
    }

    interface IWithdrawInteractor {
        void getWithdrawData(String token, IValidationErrorListener listener, IPresenterApiResponse callBack);

        void updateWithdrawData(String token, WithdrawRequest obj, IValidationErrorListener listener, IPresenterApiResponse callBack);

        /**
         * Each method gets a string resource id; paymentIdError and westernUnionError are raised
         * together with the same id.
         */
        interface IValidationErrorListener {

            void nameError(int stringId);

            void emailError(int stringId);

            void mobileError(int stringId);

            void countryCodeError(int stringId);

            void raviewIdError(int stringId);

            void paymentIdError(int stringId);

            void westernUnionError(int stringId);


        }
    }
}
