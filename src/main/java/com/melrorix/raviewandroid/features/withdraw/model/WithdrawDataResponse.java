package com.melrorix.raviewandroid.features.withdraw.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WithdrawDataResponse {

    @SerializedName("fullName")
    @Expose
    private String fullName;
    @SerializedName("raviewId")
    @Expose
    private String raviewId;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("countryCode")
    @Expose
    private String countryCode;
    @SerializedName("mobileNumber")
    @Expose
    private String mobileNumber;
    @SerializedName("paypalId")
    @Expose
    private String paypalId;
    @SerializedName("westernUnionId")
    @Expose
    private String westernUnionId;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getRaviewId() {
        return raviewId;
    }

    public void setRaviewId(String raviewId) {
        this.raviewId = raviewId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getPaypalId() {
        return paypalId;
    }

    public void setPaypalId(String paypalId) {
        this.paypalId = paypalId;
    }

    public String getWesternUnionId() {
        return westernUnionId;
    }

    public void setWesternUnionId(String westernUnionId) {
        this.westernUnionId = westernUnionId;
    }
}
