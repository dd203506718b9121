/*
 * Handles incoming FCM data messages: it reads notificationType and title from the data map,
 * parses the JSON string under "data" for the message, the link and a nested contentInfo object,
 * and then routes by type. The route depends on whether the app is in the foreground and which
 * screen is current (Constants.CURRENT_FRAGMENT and Constants.TAB_POSITION). It may send local
 * broadcasts through BroadcastUtils, update flags or counters in SavedPreferences, or post a
 * system notification through NotificationBuilder. The notifications open SplashActivity, most of
 * them with a REDIRECT_TYPE extra that names their type.
 */
package com.melrorix.raviewandroid.service;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.app.RaviewApplication;
import com.melrorix.raviewandroid.features.activities.SplashActivity;
import com.melrorix.raviewandroid.features.conversation.ConversationFragment;
import com.melrorix.raviewandroid.features.conversation.ModeratorConversationFragment;
import com.melrorix.raviewandroid.home.Foreground;
import com.melrorix.raviewandroid.util.BroadcastUtils;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.SavedPreferences;

import java.util.Map;

import org.json.JSONObject;

public class FCMListenerService extends FirebaseMessagingService {
    private final String TAG = "FCM_MESSAGE";
    private NotificationBuilder notificationBuilder;
    /**
     * These keys are used both for the JSON payload and for the broadcast Bundles, so a receiver
     * reads each field under the same name the server sent it with.
     */
    private String KEY_NOTIFICATION_LINK = "link";
    private String KEY_NOTIFICATION_TITLE = "title";
    private String KEY_NOTIFICATION_MESSAGE = "message";
    private String KEY_NOTIFICATION_CONTENT_INFO="contentInfo";
    private String KEY_NOTIFICATION_FROM="from";
    private String KEY_NOTIFICATION_TO="to";
    private String KEY_ID ="id";
    private String KEY_NOTIFICATION_TIME ="time";
    private String KEY_DATA = "data";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            Map dataReceived = remoteMessage.getData();
            // A type missing from the data map gives null, which skips all the routing below, so
            // nothing is broadcast or shown.
            String notificationType = (String) dataReceived.get("notificationType");
            String notificationTitle=(String)dataReceived.get(KEY_NOTIFICATION_TITLE);
            String message = null,to=null,id=null,time=null,chatMessage=null,linkURL=null,from=null;
            Log.d(TAG, "notificationType=" + notificationType +" title="+notificationTitle);

            // The builder is created before parsing because every createNotification method below
            // uses this field; a new builder is made for each message.
            notificationBuilder = NotificationBuilder.newInstance(this);

            String data=(String)dataReceived.get(KEY_DATA);
            try
            {
                // The data string is expected to hold message and link at the top level, with to,
                // id, time, message and from inside a contentInfo object.
                JSONObject object = new JSONObject(data);
                message = object.optString(KEY_NOTIFICATION_MESSAGE);
                // getJSONObject throws when contentInfo is missing, and the catch below then drops
                // the whole push. The optString calls return an empty string for a missing key, so
                // from is never null after this block.
                JSONObject jsonObject = object.getJSONObject(KEY_NOTIFICATION_CONTENT_INFO);
                to=jsonObject.optString(KEY_NOTIFICATION_TO);
                id=jsonObject.optString(KEY_ID);
                time=jsonObject.optString(KEY_NOTIFICATION_TIME);
                chatMessage=jsonObject.optString(KEY_NOTIFICATION_MESSAGE);
                from=jsonObject.optString(KEY_NOTIFICATION_FROM);
                linkURL = object.optString(KEY_NOTIFICATION_LINK);


                Log.d(TAG, "message=" + message + " to=" + to + " time=" +
                        time + " chatMessage=" + chatMessage + " from=" + from + " link="+linkURL);
            }catch (Exception e){
                // Any parse failure, including a missing data entry, ends handling here with no
                // broadcast and no notification.
                e.printStackTrace();
             return;}



                // Types are matched exactly and are case-sensitive; an unrecognised non-empty type
                // falls through to the default notification at the end.
                if (!TextUtils.isEmpty(notificationType)) {
                    if(notificationType.equals("NEW_GIFT")||
                            notificationType.equals("NEW_MESSAGE"))
                    {
                        // In the foreground the message badge is refreshed with REDIRECT_TYPE 0.
                        // When TAB_POSITION is 2, the messaging fragment is also refreshed
                        // silently.
                        if (Foreground.get().isForeground()) {
                            if(Constants.TAB_POSITION!=2) {
                                Bundle msgBundle = new Bundle();
                                msgBundle.putInt("REDIRECT_TYPE", 0);
                                BroadcastUtils.send(RaviewApplication.getAppInstance(), "update_message_badge", msgBundle);
                            }else {
                                Bundle msgBundle = new Bundle();
                                msgBundle.putInt("REDIRECT_TYPE", 0);
                                BroadcastUtils.send(RaviewApplication.getAppInstance(), "update_message_badge", msgBundle);
                                BroadcastUtils.send(RaviewApplication.getAppInstance(), "update_messaging_fragment_silently", null);
                            }
                        } else {
                            // With the app in the background, the message_seen flag is set to true
                            // in preferences instead.
                            SavedPreferences savedPreferenceInstance = SavedPreferences.getSavedPreferenceInstance();
                            savedPreferenceInstance.setData("message_seen", Boolean.valueOf(true));
                        }

                        // The message is delivered in-app only when the open conversation is with
                        // the sender and the app is in the foreground. For example, an open chat
                        // with a different user, or a backgrounded app, gets a system notification
                        // instead.
                        if (Constants.CURRENT_FRAGMENT.equals(ConversationFragment.class.getName()) &&
                                from.equals(ConversationFragment.userId) && Foreground.get().isForeground()) {
                            Bundle msgBundle = new Bundle();
                            msgBundle.putString(KEY_NOTIFICATION_TO, to);
                            msgBundle.putString(KEY_ID, id);
                            msgBundle.putString(KEY_NOTIFICATION_TIME,time);
                            msgBundle.putString(KEY_NOTIFICATION_MESSAGE,chatMessage);

                            msgBundle.putString(KEY_NOTIFICATION_FROM,from);

                            // The conversation screen receives CHAT for NEW_MESSAGE and
                            // GIFT_GARLAND for NEW_GIFT.
                            if (notificationType.equals("NEW_MESSAGE"))
                                msgBundle.putString("notificationType", "CHAT");
                            else
                                msgBundle.putString("notificationType", "GIFT_GARLAND");
                            BroadcastUtils.send(RaviewApplication.getAppInstance(), "notification_message", msgBundle);
                        } else {

                            createNotificationForChat(message, notificationTitle,from);
                        }

                    }else
                        if(notificationType.equals("NEW_MODERATOR_MESSAGE"))
                        {

                                // Unlike plain chat, there is no silent fragment refresh on tab 2
                                // and nothing is stored when the app is in the background.
                                if (Foreground.get().isForeground()) {
                                    if(Constants.TAB_POSITION!=2) {
                                        Bundle msgBundle = new Bundle();
                                        msgBundle.putInt("REDIRECT_TYPE", 0);
                                        BroadcastUtils.send(RaviewApplication.getAppInstance(), "update_message_badge", msgBundle);
                                    }

                                }

                            // The open moderator conversation gets the message by broadcast, but
                            // the system notification below is still posted in every case for this
                            // type.
                            if (Constants.CURRENT_FRAGMENT.equals(ModeratorConversationFragment.class.getName()))
                            {
                                Bundle msgBundle = new Bundle();
                                msgBundle.putString(KEY_ID, id);
                                msgBundle.putString(KEY_NOTIFICATION_TIME,time);
                                msgBundle.putString(KEY_NOTIFICATION_MESSAGE,chatMessage);

                            BroadcastUtils.send(RaviewApplication.getAppInstance(), "notification_message", msgBundle);
                            }

                                // The fixed ID "1" is passed where chat notifications pass the
                                // sender.
                                createNotificationForModeratorChat(message, notificationTitle,"1");

                        } else if(notificationType.equals("NEW_MATCH"))
                        {

                                // A foreground match is shown only through the new_match_received
                                // broadcast plus a badge update with REDIRECT_TYPE 1; no system
                                // notification is posted. Here message carries the name and link
                                // carries the image URL.
                                if(Foreground.get().isForeground()) {
                                    Bundle msgBundle = new Bundle();
                                    msgBundle.putString("ID", from);
                                    msgBundle.putString("name", message);
                                    msgBundle.putString("image_url", linkURL);

                                    BroadcastUtils.send(RaviewApplication.getAppInstance(), "new_match_received", msgBundle);
                                    msgBundle = new Bundle();
                                    msgBundle.putInt("REDIRECT_TYPE", 1);
                                    BroadcastUtils.send(RaviewApplication.getAppInstance(), "update_message_badge", msgBundle);

                                }else {
                                    // A background match raises notification_like_count by one,
                                    // the same counter NEW_LIKE uses, before the notification is
                                    // posted.
                                    SavedPreferences savedPreferenceData = SavedPreferences.getSavedPreferenceInstance();

                                    int count = savedPreferenceData.getIntData("notification_like_count");
                                    savedPreferenceData.setData("notification_like_count", count + 1);
                                    createNotificationForNewMatch(message, linkURL,from,notificationTitle);
                                }

                        }else
                            if(notificationType.equals("REDEEM"))
                            {

                                    createNotificationDefault(message, notificationTitle);

                            }else
                                if(notificationType.equals("BROADCAST"))
                                {

                                        // The link is passed along so that SplashActivity receives
                                        // it as KEY_REDIRECTION_URL.
                                        createNotificationForBroadcast(message, notificationTitle, linkURL);

                                }else
                                    if(notificationType.equals("NEW_LIKE"))
                                    {

                                            // NEW_LIKE updates the badge or the stored count in
                                            // the same way as NEW_MATCH, but it posts a
                                            // notification in both cases.
                                            if(Foreground.get().isForeground()) {
                                                Bundle msgBundle  = new Bundle();
                                                msgBundle.putInt("REDIRECT_TYPE", 1);
                                                BroadcastUtils.send(RaviewApplication.getAppInstance(), "update_message_badge", msgBundle);
                                            }else
                                            {
                                                SavedPreferences savedPreferenceData = SavedPreferences.getSavedPreferenceInstance();

                                                int count = savedPreferenceData.getIntData("notification_like_count");
                                                savedPreferenceData.setData("notification_like_count", count + 1);
                                            }
                                        createNotificationForNewLike(message, notificationTitle);



                                    }else {
                                        createNotificationDefault(message, notificationTitle);
                                    }


                }


        }catch (Exception e){e.printStackTrace();}

    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
            // Lowers by one the shared counter that buildNotification raises by one for each
            // notification, once per call.
            Constants.notificationCounter --;
    }

    private void createNotificationDefault(String message, String notificationTitle) {
        // Opens SplashActivity with no REDIRECT_TYPE extra and no launch flags.
        Intent intent = new Intent(this, SplashActivity.class);
        notificationBuilder.sendBundledNotification(intent, message,notificationTitle);

    }

    private void createNotificationForChat(String message, String notificationTitle,String from) {

        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("REDIRECT_TYPE", "NEW_MESSAGE");
        // NEW_TASK combined with CLEAR_TASK clears the task SplashActivity starts in, so the app
        // restarts from the splash screen with the sender id under ID.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("ID",from);
        notificationBuilder.sendBundledNotification(intent, message, notificationTitle);


    }

    private void createNotificationForModeratorChat(String message, String notificationTitle,String from) {

        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("REDIRECT_TYPE", "NEW_MODERATOR_MESSAGE");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("ID",from);
        notificationBuilder.sendBundledNotification(intent, message, notificationTitle);


    }

    private void createNotificationForBroadcast(String message, String title,String url) {

        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("REDIRECT_TYPE", "BROADCAST");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Both the link and the message text travel to SplashActivity as extras, alongside the
        // BROADCAST redirect type.
        intent.putExtra("KEY_REDIRECTION_URL",url);
        intent.putExtra("message",message);
        notificationBuilder.sendBundledNotification(intent, message, title);

    }

    /**
     * Like the default, this intent sets no launch flags, so it starts with the platform's default
     * task behaviour.
     */
    private void createNotificationForNewLike(String message, String title) {

        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("REDIRECT_TYPE", "NEW_LIKE");
        notificationBuilder.sendBundledNotification(intent, message, title);

    }

    private void createNotificationForNewMatch(String message, String imageURL,String id,String notificationTitle) {

        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("REDIRECT_TYPE", "NEW_MATCH");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Carries the same ID, name and image_url extras that the foreground new_match_received
        // broadcast sends.
        intent.putExtra("ID", id);
        intent.putExtra("name",message);
        intent.putExtra("image_url", imageURL);

        notificationBuilder.sendBundledNotification(intent, message, notificationTitle);

    }

    private int getNotificationIcon() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return R.drawable.raview_notify_white_icon;
        else
            return R.drawable.raview_notify_color_icon;
    }


}
