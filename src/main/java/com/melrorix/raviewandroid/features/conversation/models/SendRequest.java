package com.melrorix.raviewandroid.features.conversation.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendRequest {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("userId")
    @Expose
    private String userId;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
