/*
 * Gson-mapped response that holds the list of new gift senders, read from the JSON key
 * newGiftUsers.
 */
package com.melrorix.raviewandroid.features.messaging.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GiftsMessagesResponse implements Serializable {

    /**
     * The JSON key differs from the field name, so parsing depends only on the annotation value
     * matching the server key.
     */
    @Expose
    @SerializedName("newGiftUsers")
    private ArrayList<ChatList> newGiftSenders;

    public ArrayList<ChatList> getNewGiftSenders() {
        return newGiftSenders;
    }

    public void setNewGiftSenders(ArrayList<ChatList> newGiftSenders) {
        this.newGiftSenders = newGiftSenders;
    }
}
