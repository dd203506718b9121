package com.melrorix.raviewandroid.features.redeem.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SkipReferralResponseModel {

    @SerializedName("message")
    @Expose
    private String message;
}
