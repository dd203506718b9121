package com.melrorix.raviewandroid.features.forgot_password;

import com.melrorix.raviewandroid.data.source.LoadingInterface;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.forgot_password.model.ForgotPasswordRequest;

/**
 * ForgotPasswordInterface is used to separate interface into different class based on their uses.
 */
public class ForgotPasswordInterface {

    /**
     * IForgotPasswordView interface has abstract method implemented in{@link ForgotPasswordFragment}.
     */
    interface IForgotPasswordView extends LoadingInterface {

        /**
         * in is a string resource id shown under the email field.
         */
        void setEmailError (int in);

        void showMessage(String message);
    }

    /**
     * IForgotPasswordPresenter interface has abstract method implemented in
     * {@link ForgotPasswordPresenterImpl}.
     */
    interface IForgotPasswordPresenter {
        void forgotPassword(ForgotPasswordRequest forgotPasswordRequest);
    }
    /**
     * IForgotPasswordInteractor interface has abstract method implemented in
     * {@link ForgotPasswordInteractorImpl}.
     */
    interface IForgotPasswordInteractor {

        /**
         * listener receives validation errors synchronously. callBack receives loading state and
         * the API result, and is only used when validation passes.
         */
        void forgotPassword(ForgotPasswordRequest forgotPasswordRequest, IValidationErrorListener listener, IPresenterApiResponse callBack);

        interface IValidationErrorListener {
            /**
             * in is a string resource id for the email error.
             */
            void emailError (int in);
        }
    }

}
