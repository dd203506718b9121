/*
 * Gson model for the unseen-notification reply, holding the interest and message counts read from
 * the JSON fields of the same names; both are boxed Integers, so a field missing from the reply
 * leaves its getter returning null rather than zero.
 */
package com.melrorix.raviewandroid.home.modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UnSeenNotificationResponse implements Serializable {

    @SerializedName("interestCount")
    @Expose
    private Integer interestCount;
    @SerializedName("messageCount")
    @Expose
    private Integer messageCount;

    public Integer getInterestCount() {
        return interestCount;
    }

    public Integer getMessageCount() {
        return messageCount;
    }

    public void setInterestCount(Integer interestCount) {
        this.interestCount = interestCount;
    }

    public void setMessageCount(Integer messageCount) {
        this.messageCount = messageCount;
    }
}
