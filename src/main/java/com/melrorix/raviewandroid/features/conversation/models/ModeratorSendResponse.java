package com.melrorix.raviewandroid.features.conversation.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModeratorSendResponse {

    @SerializedName("messageId")
    @Expose
    private String messageId;
    @SerializedName("message")
    @Expose
    private String message;
}
