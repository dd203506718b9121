/*
 * Groups the login contract: the view that shows errors, messages and saved results, the presenter
 * that accepts a LoginRequest, and the interactor that validates and sends it, reporting field
 * errors through IValidationErrorListener. The nested interfaces are package-private, so only
 * classes in this package can implement them.
 */
package com.melrorix.raviewandroid.features.login;

import com.melrorix.raviewandroid.data.source.LoadingInterface;
import com.melrorix.raviewandroid.data.source.interfaces.IPresenterApiResponse;
import com.melrorix.raviewandroid.features.login.model.LoginRequest;

public class LoginInterface {

    interface ILoginView extends LoadingInterface {

        void saveLoginData(Object response);

        void setEmailError(int errorMessage);

        void setPasswordError(int errorMessage);

        void showMessage(String message);
    }

    interface ILoginPresenter {
        void login(LoginRequest request);
    }

    interface ILoginInteractor {

        void login(LoginRequest request, IValidationErrorListener validationErrorListener,
                IPresenterApiResponse presenterApiResponse);

        interface IValidationErrorListener {
            void emailError(int errorMsgId);

            void passwordError(int errorMsgId);
        }
    }
}
