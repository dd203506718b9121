package com.melrorix.raviewandroid.features.messaging.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RecentMessagesResponse {

    @SerializedName("count")
    @Expose
    private int count;
    private transient int offset;
    @SerializedName("chatUsers")
    @Expose
    private ArrayList<ChatList> chatUsers = null;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public ArrayList<ChatList> getChatUsers() {
        return chatUsers;
    }

    public void setChatUsers(ArrayList<ChatList> chatUsers) {
        this.chatUsers = chatUsers;
    }

    public class ChatList {

        @SerializedName("userId")
        @Expose
        private String userId;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("profilePicture")
        @Expose
        private String profilePicture;
        @SerializedName("message")
        @Expose
        private String message;
        @SerializedName("messageFrom")
        @Expose
        private String messageFrom;
        @SerializedName("messageType")
        @Expose
        private String messageType;
        @SerializedName("newMessage")
        @Expose
        private boolean newMessage;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getProfilePicture() {
            return profilePicture;
        }

        public void setProfilePicture(String profilePicture) {
            this.profilePicture = profilePicture;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getMessageFrom() {
            return messageFrom;
        }

        public void setMessageFrom(String messageFrom) {
            this.messageFrom = messageFrom;
        }

        public String getMessageType() {
            return messageType;
        }

        public void setMessageType(String messageType) {
            this.messageType = messageType;
        }

        public boolean isNewMessage() {
            return newMessage;
        }

        public void setNewMessage(boolean newMessage) {
            this.newMessage = newMessage;
        }
    }
}
