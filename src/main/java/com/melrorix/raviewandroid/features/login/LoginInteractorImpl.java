/*
 * Validates a LoginRequest and, when it passes, sends it through AppRepository.login, reporting to
 * the presenter's callbacks. Field errors go to an IValidationErrorListener as string resource
 * ids. The loading indicator is shown only once validation passes and is hidden before each result
 * is forwarded. An invalid request produces errors and no network call.
 */
package com.melrorix.raviewandroid.features.login;

import android.text.TextUtils;
import android.util.Log;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.data.source.AppDataSource;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.data.source.remote.AppRepository;
import com.melrorix.raviewandroid.features.login.model.LogInResponse;
import com.melrorix.raviewandroid.features.login.model.LoginRequest;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.Utils;

public class LoginInteractorImpl implements LoginInterface.ILoginInteractor {

    /**
     * This method does the validation of data
     */
    private boolean isDataValid(LoginRequest request, IValidationErrorListener validationErrorListener) {
        // Email and password are checked independently, so one attempt can flag both fields. Each
        // field reports at most one message, and the empty check wins over the format or length
        // check.
        boolean isValid = true;
        // getEmail() and getPassword() must not be null, since trim() is called on their results.
        if (TextUtils.isEmpty(request.getEmail().trim())) {
            isValid = false;
            validationErrorListener.emailError(R.string.email_required);
        } else if (!Utils.isValidEmail(request.getEmail().trim())) {
            isValid = false;
            validationErrorListener.emailError(R.string.msg_invalid_email);
        }
        if (TextUtils.isEmpty(request.getPassword().trim())) {
            isValid = false;
            validationErrorListener.passwordError(R.string.msg_fill_password);
        } else {
            // Length is measured after trimming, so a password whose trimmed length is one below
            // PASSWORD_LENGTH fails whatever spaces surround it.
            if (request.getPassword().trim().length() < Constants.PASSWORD_LENGTH) {
                isValid = false;

                validationErrorListener.passwordError(R.string.msg_invalid_password);
            }
        }
        return isValid;
    }

    @Override
    public void login(LoginRequest request,
            IValidationErrorListener validationErrorListener, IPresenterApiResponse presenterApiResponse) {
        if (isDataValid(request, validationErrorListener)) {
            presenterApiResponse.showLoading();
            AppRepository.login(request,
                    new AppDataSource.Callback<LogInResponse>() {
                        @Override
                        public void onSuccess(LogInResponse data) {
                            presenterApiResponse.hideLoading();
                            // A null success body hides the loader but forwards nothing, so the
                            // presenter gets neither onSuccess nor onError.
                            if (data != null) {
                                presenterApiResponse.onSuccess(data);
                                Log.d("Response", data.toString());
                            }
                        }

                        @Override
                        public void onError(String errorMessage) {
                            presenterApiResponse.hideLoading();

                            presenterApiResponse.onError(errorMessage);
                        }

                        @Override
                        public void onException(Throwable t) {
                            presenterApiResponse.hideLoading();
                            presenterApiResponse.onException(t);
                        }
                    });
        }

    }
}
