/*
 * Gson data object for a gift-sending request that carries count, receiver and type as strings.
 * Each field maps to the JSON key of the same name through @SerializedName, and @Expose includes
 * it when Gson is built to honour that annotation.
 */
package com.melrorix.raviewandroid.util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendGiftRequest {

    /**
     * Count is kept as a String, so it is written as a JSON string, not as a number.
     */
    @SerializedName("count")
    @Expose
    private String count;
    @SerializedName("receiver")
    @Expose
    private String receiver;
    @SerializedName("type")
    @Expose
    private String type;

    /**
     * 
     * @return
     *     The count
     */
    public String getCount() {
        return count;
    }

    /**
     * 
     * @param count
     *     The count
     */
    public void setCount(String count) {
        this.count = count;
    }

    /**
     * 
     * @return
     *     The receiver
     */
    public String getReceiver() {
        return receiver;
    }

    /**
     * 
     * @param receiver
     *     The receiver
     */
    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    /**
     * 
     * @return
     *     The type
     */
    public String getType() {
        return type;
    }

    /**
     * 
     * @param type
     *     The type
     */
    public void setType(String type) {
        this.type = type;
    }

}
