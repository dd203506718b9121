/*
 * Request body that Gson serializes with a message ID and a target user ID under the keys
 * messageId and toUserId.
 */
package com.melrorix.raviewandroid.features.messaging.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateLastSeenMessageRequest {

    /**
     * Both fields stay null until set, and Gson by default leaves null fields out of its output.
     */
    @Expose
    @SerializedName("messageId")
    private String messageId;

    @Expose
    @SerializedName("toUserId")
    private String toUserId;


    public String getMessageId() {
        return messageId;
    }

    public String getToUserId() {
        return toUserId;
    }


    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }
}
