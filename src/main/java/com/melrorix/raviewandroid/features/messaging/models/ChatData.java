/*
 * Holds three lists of chat entries for messaging: gift senders, matches and recent chats. The
 * gift and match setters replace their list on each call, but recent entries pile up across calls.
 */
package com.melrorix.raviewandroid.features.messaging.models;

import java.util.ArrayList;

public class ChatData {

    private ArrayList<ChatList> giftList;
    private ArrayList<ChatList> matchList;
    private ArrayList<RecentMessagesResponse.ChatList> recentList;

    public ArrayList<ChatList> getGiftList() {
        return giftList;
    }

    public ArrayList<ChatList> getMatchList() {
        return matchList;
    }

    public ArrayList<RecentMessagesResponse.ChatList> getRecentList() {
        return recentList;
    }

    public void setGiftList(ArrayList<ChatList> giftList) {
        this.giftList = giftList;
    }

    public void setMatchList(ArrayList<ChatList> matchList) {
        this.matchList = matchList;
    }

    /**
     * Appends to the list instead of replacing it, so sending 20 and then 10 entries leaves 30. A
     * null argument leaves the list as it was.
     */
    public void setRecentList(ArrayList<RecentMessagesResponse.ChatList> recentList) {

        if (recentList != null) {
            if (this.recentList != null)
                this.recentList.addAll(recentList);
            else {
                this.recentList = new ArrayList<>();
                this.recentList.addAll(recentList);
            }
        }
    }
}
