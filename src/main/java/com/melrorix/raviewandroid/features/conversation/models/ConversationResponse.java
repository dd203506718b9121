package com.melrorix.raviewandroid.features.conversation.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ConversationResponse {

    @SerializedName("messages")
    @Expose
    private ArrayList<Messages> messages = null;

    public ArrayList<Messages> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<Messages> messages) {
        this.messages = messages;
    }

    public class Messages {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("message")
        @Expose
        private String message;
        @SerializedName("messageFrom")
        @Expose
        private String messageFrom;
        @SerializedName("messageTo")
        @Expose
        private String messageTo;
        @SerializedName("messageType")
        @Expose
        private String messageType;
        @SerializedName("messagedOn")
        @Expose
        private String messagedOn;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getMessageTo() {
            return messageTo;
        }

        public void setMessageTo(String messageTo) {
            this.messageTo = messageTo;
        }

        public String getMessageType() {
            return messageType;
        }

        public void setMessageType(String messageType) {
            this.messageType = messageType;
        }

        public String getMessagedOn() {
            return messagedOn;
        }

        public void setMessagedOn(String messagedOn) {
            this.messagedOn = messagedOn;
        }
    }
}
