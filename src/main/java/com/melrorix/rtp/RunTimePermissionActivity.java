package com.melrorix.rtp;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that asks for permissions at run time and answers the caller's callback with the
 * outcome.
 */
public class RunTimePermissionActivity extends AppCompatActivity {

    private static final int REQUEST_CODE_PERMISSIONS = 1001;

    /**
     * The callback of the request in flight. A newer request replaces it.
     */
    private IsPermissionGrantedInterface permissionCallback;

    /**
     * Asks only for the permissions not yet granted. When all are granted already the callback is
     * answered at once; below Android 6.0 they are granted at install, so this is always the case.
     */
    public void getPermission(List<String> permissions, IsPermissionGrantedInterface callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.Done(true);
            return;
        }
        permissionCallback = callback;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
    }

    /**
     * Granted only if every asked permission was granted. An interrupted request (no results)
     * counts as refused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSIONS || permissionCallback == null) {
            return;
        }
        boolean isGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
            }
        }
        IsPermissionGrantedInterface callback = permissionCallback;
        permissionCallback = null;
        callback.Done(isGranted);
    }
}
