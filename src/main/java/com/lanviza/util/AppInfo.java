package com.lanviza.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Facts about the host app, read from its package. A package that cannot be read gives empty
 * lists, 0 or null.
 */
public class AppInfo {

    public static Drawable getAppIcon(Context context) {
        return context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
    }

    /**
     * Class names of the activities in the manifest.
     */
    public static List<String> getActivities(Context context) {
        List<String> names = new ArrayList<String>();
        PackageInfo info = getPackageInfo(context, PackageManager.GET_ACTIVITIES);
        if (info != null && info.activities != null) {
            for (ActivityInfo activity : info.activities) {
                names.add(activity.name);
            }
        }
        return names;
    }

    /**
     * Permissions the manifest asks for.
     */
    public static List<String> getPermissions(Context context) {
        PackageInfo info = getPackageInfo(context, PackageManager.GET_PERMISSIONS);
        if (info == null || info.requestedPermissions == null) {
            return new ArrayList<String>(0);
        }
        return Arrays.asList(info.requestedPermissions);
    }

    public static String getAppLabel(PackageManager packageManager, String packageName) {
        try {
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * A random id made on the first call and kept in preferences, so it stays the same until the
     * app's data is cleared.
     */
    public static String getInstallId(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("lanviza.preferences", Context.MODE_PRIVATE);
        String installId = preferences.getString("installId", null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            preferences.edit().putString("installId", installId).apply();
        }
        return installId;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        return info != null ? info.versionName : null;
    }

    public static boolean isActivityDeclared(Context context, Class activityClass) {
        return getActivities(context).contains(activityClass.getName());
    }

    private static PackageInfo getPackageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
