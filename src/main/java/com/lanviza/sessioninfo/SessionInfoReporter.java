/*
 * Listens to session events and uploads app data through the session's clients. When loaded config
 * contains a requestBuildInfo key, it sends the app icon as PNG along with the activity and
 * permission lists. When a file is ready, it streams that file up. Both uploads carry the
 * recorder's session id as sessionToken and drop any Throwable silently.
 */
package com.lanviza.sessioninfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lanviza.lifecycle.Session;
import com.lanviza.lifecycle.SessionListener;
import com.lanviza.network.http.RequestParams;
import com.lanviza.network.http.ResponseCallback;
import com.lanviza.util.AppInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SessionInfoReporter extends SessionListener {

    private final Session session;

    public SessionInfoReporter(Session session) {
        this.session = session;
    }

    /**
     * The icon is cast to BitmapDrawable, so an icon of another drawable type throws, and like
     * every failure here it ends the method without sending anything.
     */
    private void sendBuildInfo(Context context) {
        try {
            Drawable icon = AppInfo.getAppIcon(context);
            byte[] iconBytes = null;
            if (icon != null) {
                BitmapDrawable bitmapDrawable = ((BitmapDrawable) icon);
                Bitmap bitmap = bitmapDrawable.getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 80 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
                iconBytes = stream.toByteArray();
            }


            List activities = AppInfo.getActivities(context);
            List permissions = AppInfo.getPermissions(context);


            RequestParams params = new RequestParams();
            params.put("sessionToken", session.getRecorder().getSessionId());
            // Each list is sent as a JSON array string; for example, two permissions become a
            // string like ["a","b"].
            params.put("activities", new JSONArray(activities).toString());
            params.put("permissions", new JSONArray(permissions).toString());

            if (iconBytes != null) {
                // The icon is attached only when an icon was found and encoded; otherwise the
                // request goes without it.
                params.put("icon", new ByteArrayInputStream(iconBytes), "icon.jpeg", "image/png");
            }

            session.getApiClient().sendBuildInfo(params, new ResponseCallback());

        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Sends the file the host app added to the session's collector; nothing without a session.
     */
    @Override
    public void onFileReady(File file) {
        try {
            RequestParams params = new RequestParams();
            params.put("sessionToken", session.getRecorder().getSessionId());
            // The stream opened here is handed to the request parameters and is not closed in this
            // method.
            params.put("file", new FileInputStream(file), file.getName(), "application/octet-stream");
            session.getRecorder().getClient().sendFile(params, new ResponseCallback());
        } catch (Throwable e) {
            // ignore
        }
    }

    @Override
    public void onConfigLoaded(Context context, JSONObject jsonObject) {
        // Only the presence of the key matters; its value is never read.
        if (jsonObject.has("requestBuildInfo")) {
            sendBuildInfo(context);
        }
    }
}
