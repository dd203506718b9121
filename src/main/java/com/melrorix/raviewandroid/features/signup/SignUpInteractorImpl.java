/*
 * Validates a sign-up request and, only if every field passes, sends it through
 * AppRepository.signUp and relays the outcome to an IPresenterApiResponse. Validation failures go
 * to the IValidationErrorListener as string resource ids, one call per failing field, so several
 * fields can be flagged in one pass. Each repository callback calls hideLoading before forwarding
 * the result, matching the showLoading made just before the request.
 */
package com.melrorix.raviewandroid.features.signup;

import android.text.TextUtils;
import android.util.Log;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.data.source.AppDataSource;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.data.source.remote.AppRepository;
import com.melrorix.raviewandroid.features.signup.model.SignUpRequest;
import com.melrorix.raviewandroid.features.signup.model.SignUpResponse;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.Utils;

/**
 * Implementation class of Signup interactor.
 */

public class SignUpInteractorImpl implements SignUpInterface.ISignUpInteractor {


    /**
     * Name and email failures only clear isValid, so checking continues and every bad field is
     * reported; the password checks return early, which loses nothing because they come last.
     * Example: blank name and blank password give nameError and passwordError, plus emailError if
     * the email is blank too, and the method returns false.
     */
    private boolean isDataValid(SignUpRequest signUpRequest, IValidationErrorListener listener) {
        boolean isValid = true;
        if (TextUtils.isEmpty(signUpRequest.getName().trim())) {
            listener.nameError(R.string.msg_fill_user_name);
            isValid = false;
        }
        // A blank email gets the required message; a non-blank one is format-checked on its
        // untrimmed value.
        if (TextUtils.isEmpty(signUpRequest.getEmail().trim())) {
            listener.emailError(R.string.email_required);
            isValid = false;
        } else if (!Utils.isValidEmail(signUpRequest.getEmail())) {
            listener.emailError(R.string.msg_invalid_email);
            isValid = false;
        }
        if (TextUtils.isEmpty(signUpRequest.getPassword().trim())) {
            listener.passwordError(R.string.msg_fill_password);
            return false;
        } else if (signUpRequest.getPassword().trim().length() < Constants.PASSWORD_LENGTH) {
            listener.passwordError(R.string.msg_invalid_password);
            return false;
        }
        return isValid;
    }


    @Override
    public void signUp(SignUpRequest signUpRequest, IValidationErrorListener listener, final IPresenterApiResponse callBack) {
        // On invalid data nothing else happens: no loading indicator and no request, only the
        // listener calls made during validation.
        if (isDataValid(signUpRequest, listener)) {
            callBack.showLoading();
            AppRepository.signUp(signUpRequest, new AppDataSource.Callback<SignUpResponse>() {
                @Override
                public void onSuccess(SignUpResponse signUpResponse) {
                    callBack.hideLoading();
                    // A null response hides the loading indicator and then reports nothing further
                    // to the callback.
                    if (signUpResponse != null) {
                        callBack.onSuccess(signUpResponse);
                        Log.d("Response", signUpResponse.toString());

                    }

                }

                @Override
                public void onError(String error) {
                    callBack.hideLoading();
                    callBack.onError(error);
                    Log.d("Error", error);
                }

                @Override
                public void onException(Throwable throwable) {
                    callBack.hideLoading();
                    callBack.onException(throwable);
                    // Logs the cause and message concatenated, so either may appear as "null" in
                    // the log.
                    Log.d("Error", throwable.getCause() + throwable.getMessage());
                }
            });
        }
    }
}
