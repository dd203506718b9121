package com.lanviza;

/**
 * How feedback is given: on the built-in screen, with or without an e-mail field, or on a web
 * page of the app's own (the feedback URL), opened with the session details as query parameters.
 */
public class FeedbackOptions {

    private final boolean emailFieldShown;
    private final String feedbackUrl;

    private FeedbackOptions(boolean emailFieldShown, String feedbackUrl) {
        this.emailFieldShown = emailFieldShown;
        this.feedbackUrl = feedbackUrl;
    }

    /**
     * True when the feedback screen shows the e-mail field.
     */
    public boolean isEmailFieldShown() {
        return emailFieldShown;
    }

    /**
     * The page to open instead of the built-in screen, or null.
     */
    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    /**
     * Starts with the e-mail field shown and no feedback URL.
     */
    public static class Builder {
        private boolean emailFieldShown = true;
        private String feedbackUrl = null;

        public Builder() {
        }

        public Builder setEmailFieldShown(boolean shown) {
            this.emailFieldShown = shown;
            return this;
        }

        public Builder setFeedbackUrl(String url) {
            this.feedbackUrl = url;
            return this;
        }

        public FeedbackOptions build() {
            return new FeedbackOptions(emailFieldShown, feedbackUrl);
        }
    }
}
