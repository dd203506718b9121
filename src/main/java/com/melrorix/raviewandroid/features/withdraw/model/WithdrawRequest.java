package com.melrorix.raviewandroid.features.withdraw.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WithdrawRequest {

    @SerializedName("type")
    @Expose
    private String type;
    /**
     * itemCount is held as a String, so it is written as a JSON string rather than a number.
     */
    @SerializedName("itemCount")
    @Expose
    private String itemCount;
    @SerializedName("fullName")
    @Expose
    private String fullName;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("mobileNumber")
    @Expose
    private String mobileNumber;
    @SerializedName("countryCode")
    @Expose
    private String countryCode;
    @SerializedName("westernUnionId")
    @Expose
    private String westernUnionId;
    @SerializedName("paypalId")
    @Expose
    private String paypalId;
    @SerializedName("raviewId")
    @Expose
    private String raviewId;

    public String getCountryCode() {
        return countryCode;
    }

    public String getEmail() {
        return email;
    }

    public String getFullName() {
        return fullName;
    }

    public String getItemCount() {
        return itemCount;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getPaypalId() {
        return paypalId;
    }

    public String getRaviewId() {
        return raviewId;
    }

    public String getType() {
        return type;
    }

    public String getWesternUnionId() {
        return westernUnionId;
    }

    public void setCountryCode(String mCountryCode) {
        this.countryCode = mCountryCode;
    }

    public void setEmail(String mEmail) {
        this.email = mEmail;
    }

    public void setFullName(String mFullName) {
        this.fullName = mFullName;
    }

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setPaypalId(String paypalId) {
        this.paypalId = paypalId;
    }

    public void setRaviewId(String raviewId) {
        this.raviewId = raviewId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWesternUnionId(String westernUnionId) {
        this.westernUnionId = westernUnionId;
    }
    
}
