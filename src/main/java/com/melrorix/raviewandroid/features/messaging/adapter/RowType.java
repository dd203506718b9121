/*
 * Fixed list positions of the rows; recent chats start at position 3.
 */
package com.melrorix.raviewandroid.features.messaging.adapter;

public interface RowType {
    int TEAM_ROW_TYPE = 0;
    int GIFT_ROW_TYPE = 1;
    int MATCHES_ROW_TYPE = 2;
    int CONTACT_ROW_TYPE = 3;
}
