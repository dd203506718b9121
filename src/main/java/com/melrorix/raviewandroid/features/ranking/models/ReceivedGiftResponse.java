/*
 * Wraps the receivers' ranking reply: a count plus the list of GiftDetail entries that Gson reads
 * from the topGiftReceivers key.
 */
package com.melrorix.raviewandroid.features.ranking.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReceivedGiftResponse {

    @SerializedName("count")
    @Expose
    private Integer count;
    /**
     * Stays null, not an empty list, when the reply has no topGiftReceivers key, so callers must
     * check for null before iterating.
     */
    @SerializedName("topGiftReceivers")
    @Expose
    private List<GiftDetail> topGiftReceivers = null;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public List<GiftDetail> getTopGiftReceivers() {
        return topGiftReceivers;
    }

    public void setTopGiftReceivers(List<GiftDetail> topGiftReceivers) {
        this.topGiftReceivers = topGiftReceivers;
    }


}
