package com.melrorix.raviewandroid.features.prestige.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CancelUserSubscriptionResponse {

    @SerializedName("message")
    @Expose
    private String message;
}
