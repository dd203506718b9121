package com.lanviza.util;

import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionUtil {

    /**
     * True when the app may write to external storage, where an update is downloaded.
     */
    public static boolean hasStoragePermission(Activity activity) {
        return activity.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }
}
