package com.melrorix.raviewandroid.service.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FCMResponse {

    @SerializedName("message")
    @Expose
    private String message;
}
