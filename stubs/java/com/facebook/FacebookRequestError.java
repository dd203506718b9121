// Stand-in for the Facebook SDK (sign-in service not rebuilt): FacebookRequestError.
package com.facebook;

public final class FacebookRequestError {

    private final String errorMessage;

    FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public FacebookException getException() {
        return new FacebookException(errorMessage);
    }
}
