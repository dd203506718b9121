package com.lanviza.activities;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.widget.TextView;

import com.lanviza.util.PermissionUtil;

/**
 * Downloads the new version the server offered (extras appName, newVersion, upgradeUrl)
 * into the public Downloads folder through the system's download manager,
 * which needs the storage permission: asked for when missing. The listener hears whether the
 * download was handed over or the permission refused.
 */
public class AutoUpdateActivity extends Activity {

    public interface Listener {
        void onPermissionDenied();

        void onSuccess();
    }

    private static final int STORAGE_REQUEST = 1;
    private static final String STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

    private static Listener listener;

    public static void setListener(Listener listener) {
        AutoUpdateActivity.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText("Downloading " + getIntent().getStringExtra("appName") + " " + getIntent().getStringExtra("newVersion"));
        setContentView(message);

        if (PermissionUtil.hasStoragePermission(this)) {
            download();
        } else {
            requestPermissions(new String[]{STORAGE_PERMISSION}, STORAGE_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (PermissionUtil.hasStoragePermission(this)) {
            download();
        } else {
            if (listener != null) {
                listener.onPermissionDenied();
            }
            finish();
        }
    }

    private void download() {
        String appName = getIntent().getStringExtra("appName");
        String newVersion = getIntent().getStringExtra("newVersion");
        Uri url = Uri.parse(getIntent().getStringExtra("upgradeUrl"));

        DownloadManager.Request request = new DownloadManager.Request(url);
        request.setTitle(appName + " " + newVersion);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, appName + "-" + newVersion + ".apk");
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);

        if (listener != null) {
            listener.onSuccess();
        }
        finish();
    }
}
