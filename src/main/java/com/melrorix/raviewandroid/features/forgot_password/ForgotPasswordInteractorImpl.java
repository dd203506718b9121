/*
 * Validates the forgot-password request and, when the email passes, sends it through
 * AppRepository. Each outcome is relayed to the presenter's callback. Validation failures go to
 * the error listener, and no network call is made. For a valid email, loading is shown first.
 * Every repository callback hides it before passing on the result, error or exception.
 */
package com.melrorix.raviewandroid.features.forgot_password;

import android.text.TextUtils;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.data.source.AppDataSource;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.data.source.remote.AppRepository;
import com.melrorix.raviewandroid.features.forgot_password.model.ForgotPasswordRequest;
import com.melrorix.raviewandroid.features.forgot_password.model.ForgotPasswordResponse;
import com.melrorix.raviewandroid.util.Utils;

/**
 * ForgotPasswordInteractorImpl class implement all validation and make forgot password API calls.
 */

public class ForgotPasswordInteractorImpl implements ForgotPasswordInterface.IForgotPasswordInteractor {

    /**
     * To check validation for all fields.
     * @param forgotPasswordRequest object of {@link ForgotPasswordRequest}
     * @param listener              listener for validation callback.
     * @return return true if all fields valid otherwise false.
     */
    private boolean isDataValid(ForgotPasswordRequest forgotPasswordRequest,
                                IValidationErrorListener listener) {
        // Starts as false, so any branch that reports an error returns false. Only the last branch
        // sets it to true.
        boolean isValid = false;

        // Assumes getEmail is not null; the fragment always sets a trimmed string. The empty check
        // comes first, so "   " trims to "" and reports email_required, not msg_invalid_email.
        // "abc" passes this check and then fails the format check below.
        if (TextUtils.isEmpty(forgotPasswordRequest.getEmail().trim())) {
            listener.emailError(R.string.email_required);
        } else if (!Utils.isValidEmail(forgotPasswordRequest.getEmail().trim())) {
            listener.emailError(R.string.msg_invalid_email);
        } else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public void forgotPassword(ForgotPasswordRequest forgotPasswordRequest,
                               IValidationErrorListener listener,
                               final IPresenterApiResponse callBack) {
        // When validation fails, the listener has already been told why. The method then returns
        // without showing loading or calling the repository.
        if (isDataValid(forgotPasswordRequest, listener)) {
           // Loading starts before the asynchronous call. Each of the three callbacks below hides
           // it first, so it is cleared on every outcome.
           callBack.showLoading();
            AppRepository.forgotPassword(forgotPasswordRequest,
                    new AppDataSource.Callback<ForgotPasswordResponse>() {
                        @Override
                        public void onSuccess(final ForgotPasswordResponse response) {
                            callBack.hideLoading();
                            // A null response hides the loading state but forwards nothing, so the
                            // user sees no message.
                            if (response != null)
                            {
                                System.out.println("Login Response: " + response);
                                callBack.onSuccess(response);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            callBack.hideLoading();
                            callBack.onError(error);
                            System.out.println("Login Error " + error);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            callBack.hideLoading();
                            callBack.onException(throwable);
                            // Reads throwable without a null check here, although the presenter
                            // checks for null.
                            System.out.println("Login Error " + throwable.getCause() + throwable.getMessage());
                        }
                    });
        }

    }
}
