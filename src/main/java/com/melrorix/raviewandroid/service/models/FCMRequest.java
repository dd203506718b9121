package com.melrorix.raviewandroid.service.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FCMRequest {

    @SerializedName("registrationId")
    @Expose
    private String registrationId;

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }
}
