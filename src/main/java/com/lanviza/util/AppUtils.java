package com.lanviza.util;

import android.content.Context;

public class AppUtils {

    /**
     * Suffix of the preference key under which the last session token is kept: one key per app.
     */
    public static String getStorageKey(Context context) {
        return context.getPackageName();
    }

    /**
     * True for a service app, one whose manifest declares no activity.
     */
    public static boolean isServiceBuild(Context context) {
        return AppInfo.getActivities(context).isEmpty();
    }
}
