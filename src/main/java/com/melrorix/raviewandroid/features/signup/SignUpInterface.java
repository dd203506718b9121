/*
 * Groups the sign-up feature's contracts, view, presenter and interactor, as package-private
 * nested interfaces. Errors travel as string resource ids, and SignUpFragment reads showMessage's
 * flag as whether to clear the form and leave the screen after the dialog.
 */
package com.melrorix.raviewandroid.features.signup;

import com.melrorix.raviewandroid.data.source.LoadingInterface;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.signup.model.SignUpRequest;

/**
 * Interface class of Signup module.
 */

public class SignUpInterface {
    interface ISignUpView extends LoadingInterface {

        void showMessage(String message, boolean flag);

        void setNameError(int resourceId);

        void setEmailError(int resourceId);

        void setPasswordError(int resourceId);
    }

    interface ISignUpPresenter {

        void signUp(SignUpRequest signUpRequest);
    }

    interface ISignUpInteractor {
        /**
         * Receives one call per failing field from the interactor's validation.
         */
        interface IValidationErrorListener {
            void nameError(int resourceId);

            void emailError(int resourceId);

            void passwordError(int resourceId);
        }

        /**
         * The callback receives loading, success, error and exception events only when validation
         * passes.
         */
        void signUp(SignUpRequest signUpRequest, IValidationErrorListener listener, IPresenterApiResponse callBack);
    }

}
