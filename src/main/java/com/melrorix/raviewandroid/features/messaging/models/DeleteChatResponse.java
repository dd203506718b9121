package com.melrorix.raviewandroid.features.messaging.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeleteChatResponse {

    @SerializedName("message")
    @Expose
    private String message;
}
