package com.lanviza.lifecycle;

import android.app.Activity;
import android.content.Context;

import com.lanviza.screenshot.CrashReport;

import java.io.File;

import org.json.JSONObject;

/**
 * Session and activity events, from ListenerDispatcher and ActivityTracker. Every method does
 * nothing here, so a listener overrides only what it needs.
 */
public class SessionListener {

    /**
     * A start request failed and events go to disk.
     */
    public void onStarted() {
    }

    /**
     * A new session is about to be requested.
     */
    public void onStopped() {
    }

    /**
     * The session is being stopped.
     */
    public void onResumed() {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Context activityContext) {
    }

    /**
     * An activity of another class than the last one was resumed.
     */
    public void onActivityChanged(String activityName) {
    }

    public void onBackground() {
    }

    public void onForeground(Context context) {
    }

    public void onContextReady(Context context) {
    }

    /**
     * The server accepted the start; reply is the whole start reply.
     */
    public void onConfigLoaded(Context context, JSONObject reply) {
    }

    /**
     * The app crashed; report holds the screen at the crash, or is null.
     */
    public void onCrashReport(CrashReport report) {
    }

    /**
     * The host app passed a file to send with the session.
     */
    public void onFileReady(File file) {
    }

    /**
     * The host app logged an exception.
     */
    public void onError(Throwable throwable) {
    }
}
