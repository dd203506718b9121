/*
 * Gson request body naming the single message to delete.
 */
package com.melrorix.raviewandroid.features.conversation.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeleteRequest {

    /**
     * Gson reads this field directly, so the lowercase-m accessor names below do not change the
     * JSON key "messageId".
     */
    @SerializedName("messageId")
    @Expose
    private String messageId;

    /**
     * @return The messageId
     */
    public String getmessageId() {
        return messageId;
    }

    /**
     * @param messageId The messageId
     */
    public void setmessageId(String messageId) {
        this.messageId = messageId;
    }

}
