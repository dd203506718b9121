package com.melrorix.raviewandroid.features.conversation.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendResponse {

    @SerializedName("messageId")
    @Expose
    private String messageId;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
