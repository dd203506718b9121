/*
 * Wraps LocalBroadcastManager so that components inside the app can exchange Intents by action
 * string without a system-wide broadcast. register, send and unregister each look up the manager
 * from the given Context. A receiver registered with a filter for one of the action constants gets
 * every send made with that action. GPS_ACCESS is the platform's location-providers-changed
 * action, and ACTION_GPS_ACCESS is the app's own local action that broadcastLocationAction sends.
 */
package com.melrorix.raviewandroid.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

public class BroadcastUtils {
    public static final String LOGOUT_ACTION = "logout";
    public static final String UPDATE_INTEREST_FRAGMENT = "update_interest_fragment";
    public static final String NEW_MATCH_RECEIVED = "new_match_received";
    public static final String CHANGE_SETTINGS = "change_settings";
    public static final String ACTION_GPS_ACCESS = "raview.gps_changed";
    /**
     * This platform action does not go through LocalBroadcastManager; GPSCheck receives it and
     * re-sends it as ACTION_GPS_ACCESS.
     */
    public static final String GPS_ACCESS = "android.location.PROVIDERS_CHANGED";
    public static final String CHECK_SUBSCRIPTION="check_subscription";
    public static final String UPDATE_CONVERSATION_FRAGMENT="update_conversation_fragment";
    public static final String UPDATE_MESSAGING_FRAGMENT="update_messaging_fragment";
    public static final String UPDATE_MESSAGE_BADGE = "update_message_badge";
    public static final String REMOVE_CARD_ITEM_AFTER_LIKED = "remove_card_item_after_liked";
    public static final String UPDATE_MESSAGING_FRAGMENT_SILENTLY="update_messaging_fragment_silently";
    public static final String GET_INTERESET_INDICATOR="interest_indicator";
    public static final String REMOVE_CARD_ITEM="remove_card_item";
    public static final String UPDATE_RANKING_FRAGMENT = "update_ranking_fragment";

    public static final String PENDING_NOTIFICATION_INDICATOR = "pending_notification_indicator";
    public static final String NOTIFICATION_MESSAGE = "notification_message";


    /**
     * Receivers registered here hear only broadcasts sent through send in this same process, not
     * system broadcasts.
     */
    public static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * A null Bundle sends an Intent that carries only the action; otherwise every extra in the
     * Bundle is copied into the Intent.
     */
    public static void send(Context context, String action, Bundle data) {
        Intent intent = new Intent(action);
        if (data != null) {
            intent.putExtras(data);
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Must be given the same receiver instance that was passed to register, or the manager keeps
     * holding a reference to that receiver.
     */
    public static void unregister(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * GPSCheck calls this with a null Bundle, so local listeners get the action with no extras.
     */
    public static void broadcastLocationAction(Context context, Bundle data) {
        BroadcastUtils.send(context, ACTION_GPS_ACCESS, data);
    }

}
