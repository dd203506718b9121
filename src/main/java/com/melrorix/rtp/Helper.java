package com.melrorix.rtp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Permission helpers shared by the screens.
 */
public class Helper {

    private Helper() {
    }

    /**
     * Opens the system app-info screen of this app, where refused permissions can be granted.
     */
    public static void showAppInfo(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * A permission answer under another method name. It is an IsPermissionGrantedInterface, so
     * getPermission has one overload and a method reference passed to it stays unambiguous.
     */
    public interface IPermissionListener extends IsPermissionGrantedInterface {
        void onPermissionResult(boolean granted);

        @Override
        default void Done(boolean isGranted) {
            onPermissionResult(isGranted);
        }
    }
}
