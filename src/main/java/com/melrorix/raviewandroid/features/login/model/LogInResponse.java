package com.melrorix.raviewandroid.features.login.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LogInResponse {

    @SerializedName("accessToken")
    @Expose
    private String accessToken;
    @SerializedName("refreshToken")
    @Expose
    private String refreshToken;
    @SerializedName("invitationCode")
    @Expose
    private String invitationCode;
    @SerializedName("referralUrl")
    @Expose
    private String referralUrl;
    @SerializedName("isFirstLogin")
    @Expose
    private boolean isFirstLogin;
    @SerializedName("isSubscriptionPurchased")
    @Expose
    private boolean isSubscriptionPurchased;
    @SerializedName("isCodeUsed")
    @Expose
    private boolean isCodeUsed;
    @SerializedName("message")
    @Expose
    private String message;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getReferralUrl() {
        return referralUrl;
    }

    public void setReferralUrl(String referralUrl) {
        this.referralUrl = referralUrl;
    }

    public boolean getIsFirstLogin() {
        return isFirstLogin;
    }

    public void setIsFirstLogin(boolean isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    public boolean getIsSubscriptionPurchased() {
        return isSubscriptionPurchased;
    }

    public void setIsSubscriptionPurchased(boolean isSubscriptionPurchased) {
        this.isSubscriptionPurchased = isSubscriptionPurchased;
    }

    public boolean getIsCodeUsed() {
        return isCodeUsed;
    }

    public void setIsCodeUsed(boolean isCodeUsed) {
        this.isCodeUsed = isCodeUsed;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
