/*
 * Gson request body for fetching a page of one user's conversation. It carries limit, offset and
 * userId, all as strings.
 */
package com.melrorix.raviewandroid.features.conversation.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConversationRequest {

        /**
         * All three values are Strings, so paging numbers go out quoted, such as "20". A field
         * left null is dropped from the JSON unless the Gson instance serializes nulls.
         */
        @SerializedName("limit")
        @Expose
        private String limit;
        @SerializedName("offset")
        @Expose
        private String offset;
        @SerializedName("userId")
        @Expose
        private String userId;

        /**
         *
         * @return
         * The limit
         */
        public String getLimit() {
            return limit;
        }

        /**
         *
         * @return
         * The offset
         */
        public String getOffset() {
            return offset;
        }

        /**
         *
         * @return
         * The userId
         */
        public String getUserId() {
            return userId;
        }

        /**
         *
         * @param limit
         * The limit
         */
        public void setLimit(String limit) {
            this.limit = limit;
        }

        /**
         *
         * @param offset
         * The offset
         */
        public void setOffset(String offset) {
            this.offset = offset;
        }

        /**
         *
         * @param userId
         * The userId
         */
        public void setUserId(String userId) {
            this.userId = userId;
        }

}
