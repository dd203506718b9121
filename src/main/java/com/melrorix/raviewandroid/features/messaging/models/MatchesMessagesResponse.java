/*
 * Gson-mapped response with a list of new matches and a count, both marked @Expose for Gson
 * instances that read only exposed fields.
 */
package com.melrorix.raviewandroid.features.messaging.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MatchesMessagesResponse implements Serializable {

    /**
     * The count is kept as a String, so any numeric use needs parsing first.
     */
    @Expose
    @SerializedName("count")
    private String count;
    @Expose
    @SerializedName("newMatches")
    private ArrayList<ChatList> newMatches;

    public String getCount() {
        return count;
    }

    public ArrayList<ChatList> getNewMatches() {
        return newMatches;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setNewMatches(ArrayList<ChatList> newMatches) {
        this.newMatches = newMatches;
    }
}
