/*
 * Mirrors ReceivedGiftResponse for senders: a count plus the GiftDetail list read from
 * topGiftSenders. The order in which fields are declared does not matter to Gson.
 */
package com.melrorix.raviewandroid.features.ranking.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SentGiftResponse {
    @SerializedName("count")
    @Expose
    private Integer count;

    public List<GiftDetail> getTopGiftSenders() {
        return topGiftSenders;
    }

    public void setTopGiftSenders(List<GiftDetail> topGiftSenders) {
        this.topGiftSenders = topGiftSenders;
    }

    /**
     * Remains null when the reply has no topGiftSenders key.
     */
    @SerializedName("topGiftSenders")
    @Expose
    private List<GiftDetail> topGiftSenders = null;


    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }


}
