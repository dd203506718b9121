/*
 * Posts grouped system notifications and keeps their ids in saved preferences.
 * sendBundledNotification takes the next id from getNotificationId, builds one message
 * notification in the shared group and posts it. On Android N and later it then posts a group
 * summary under the fixed id SUMMARY_ID, which replaces the previous summary each time. Every
 * message notification also raises Constants.notificationCounter, and instances are created only
 * through newInstance.
 */
package com.melrorix.raviewandroid.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.activities.SplashActivity;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.SavedPreferences;

final class NotificationBuilder {

    /**
     * Preference key under which the last id handed out is stored, so numbering continues after
     * the process restarts.
     */
    private static final String NOTIFICATION_ID = "com.stylingandroid.nougat.NOTIFICATION_ID";

    private static final String GROUP_KEY = "Messenger";
    /**
     * Reserved for the group summary; getNotificationId never returns it, so a message cannot
     * overwrite the summary.
     */
    private static final int SUMMARY_ID = 0;

    private final Context context;
    private final NotificationManager notificationManager;

    private NotificationBuilder(Context context, NotificationManager notificationManager) {
        this.context = context.getApplicationContext();
        this.notificationManager = notificationManager;
    }

    void sendBundledNotification(Intent intent, String message,String title) {
        int notificationId = getNotificationId();
        Notification notification = buildNotification(intent, message, GROUP_KEY,title, notificationId);
        notificationManager.notify(notificationId, notification);
        // The summary is built on every call but posted only on N and later. Because it uses the
        // fixed SUMMARY_ID, it shows the latest message and title.
        Notification summaryNotification = buildSummary(message, GROUP_KEY, title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notificationManager.notify(SUMMARY_ID, summaryNotification);
        }
    }

    void sendBundledNotification(String message,String title) {
        int notificationId = getNotificationId();
        // Same flow as the overload above, but with an empty Intent that carries no target
        // activity and no extras.
        Notification notification = buildNotification(new Intent(), message, GROUP_KEY,title, notificationId);
        notificationManager.notify(notificationId, notification);
        Notification summaryNotification = buildSummary(message, GROUP_KEY, title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notificationManager.notify(SUMMARY_ID, summaryNotification);
        }

    }
    private Notification buildNotification(Intent intent, String message, String group,String notificationTitle, int notificationId) {

        // Incremented once for each message notification built, by either overload.
        Constants.notificationCounter++;
        // The notification's own id is its request code, so a later push never replaces the
        // extras of a notification that is already shown.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The device's default notification sound is attached to every message notification, but
        // not to the summary.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Only Lollipop and later set the accent colour; the older branch is otherwise identical.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new NotificationCompat.Builder(context)
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle(notificationTitle)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setSound(defaultSoundUri)
                    .setGroup(group)
                    .setContentIntent(pendingIntent)
                    .setColor(context.getResources().getColor(R.color.progress_bar_color))
                    .build();
        } else {
            return new NotificationCompat.Builder(context)
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle(notificationTitle)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setSound(defaultSoundUri)
                    .setGroup(group)
                    .setContentIntent(pendingIntent)
                    .build();

        }
    }

    private Notification buildSummary(String message, String group, String notificationTitle) {

        Intent resultIntent = new Intent(context, SplashActivity.class);
        resultIntent.putExtra("REDIRECT_TYPE", "NOTIFICATION_TYPE_BUNDLE");
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code SUMMARY_ID with FLAG_ONE_SHOT means the summary's PendingIntent can be sent
        // only once.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(context, SUMMARY_ID, resultIntent, PendingIntent.FLAG_ONE_SHOT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new NotificationCompat.Builder(context)
                    .setContentTitle(notificationTitle)
                    .setContentText(message)
                    .setSmallIcon(getNotificationIcon())
                    .setShowWhen(false)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setGroup(group)
                    .setGroupSummary(true)
                    .setColor(context.getResources().getColor(R.color.progress_bar_color))
                    .setContentIntent(resultPendingIntent)
                    .build();
        } else {
            // Below Lollipop the summary gets neither the accent colour nor a content intent.
            return new NotificationCompat.Builder(context)
                    .setContentTitle(notificationTitle)
                    .setContentText(message)
                    .setSmallIcon(getNotificationIcon())
                    .setShowWhen(false)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setGroup(group)
                    .setGroupSummary(true)
                    .build();
        }
    }

    private int getNotificationIcon() {

        // Lollipop and later draw small icons from their alpha channel only, so the white icon is
        // used there and the coloured one before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return R.drawable.raview_notify_white_icon;
        else
            return R.drawable.raview_notify_color_icon;
    }

    private int getNotificationId() {
        // Skip the id reserved for the group summary
        int id = SavedPreferences.getSavedPreferenceInstance().getIntData(NOTIFICATION_ID) + 1;
        while (id == SUMMARY_ID) {
            id += 1;
        }
        // The new id is saved before it is returned, so the next call continues from it even if
        // posting fails.
        SavedPreferences.getSavedPreferenceInstance().setData(NOTIFICATION_ID, id);
        return id;
    }


    static NotificationBuilder newInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // createDeviceProtectedStorageContext returns null before Android N, so the app context is
        // used there; the NotificationManager always comes from the app context.
        Context deviceProtectedContext = ContextCompat.createDeviceProtectedStorageContext(appContext);
        context = deviceProtectedContext != null ? deviceProtectedContext : appContext;
        NotificationManager notificationManager =
                (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        return new NotificationBuilder(context, notificationManager);
    }
}
