/*
 * Turns a device shake, or a direct call to triggerFeedback, into a Yes/No prompt that leads to a
 * feedback screen. ShakeDetector reports shakes through shakeListener into onShake. Under a lock,
 * onShake checks the per-manager prompt limit and whether a prompt or the feedback screen is
 * already up. It then gathers a metadata map, stores it in MapRegistry and keeps the returned
 * bundleId. Yes opens ProvideFeedbackActivity with that id, or, when a feedback URL is configured,
 * a view intent on that URL with session details as query parameters; No or cancel drops the
 * registry entry and the id.
 */
package com.lanviza.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.lanviza.FeedbackOptions;
import com.lanviza.LogTags;
import com.lanviza.activities.ProvideFeedbackActivity;
import com.lanviza.screenshot.CrashReport;
import com.lanviza.screenshot.ScreenshotTask;
import com.lanviza.lifecycle.ActivityTracker;
import com.lanviza.lifecycle.Session;
import com.lanviza.network.client.ApiClient;
import com.lanviza.util.ApiConstants;
import com.lanviza.util.AppInfo;
import com.lanviza.util.DeviceInfo;
import com.lanviza.util.DialogUtils;
import com.lanviza.util.MapRegistry;

import java.util.HashMap;
import java.util.Locale;

public class FeedbackManager {
    private static final String NO_INTERNET_MESSAGE = "There is no internet connection.";
    private static final String CONNECTION_ERROR_MESSAGE = "Could not connect. Please check your internet connection and restart the app.";
    private final SensorManager sensorManager;
    private ActivityTracker activityProvider;
    /**
     * Assigned only when ProvideFeedbackActivity is declared; it stays null otherwise, and
     * triggerFeedback checks that before doing anything.
     */
    private Session session;

    private ShakeDetector shakeDetector;
    private FeedbackOptions feedbackOptions;

    // shake vars
    private int dialogCount = 0;
    private final Object lock = new Object();
    /**
     * Seconds since session start, set by collectMetadata and captured into the Yes handler when
     * the prompt is built.
     */
    private float elapsedSeconds;
    /**
     * Registry id of the metadata for the pending prompt; null when nothing is pending, so the
     * next shake collects fresh data.
     */
    private Integer bundleId;

    /**
     * The prompt currently shown, or null; a non-null value blocks new prompts in onShake.
     */
    private AlertDialog dialog;


    public FeedbackManager(ActivityTracker provider, Session session, Context context, SensorManager sensorManager) {
        this.activityProvider = provider;
        this.sensorManager = sensorManager;

        // Without the activity in the manifest no detector is made and session stays null, so the
        // feature is off.
        if (AppInfo.isActivityDeclared(context, ProvideFeedbackActivity.class)) {
            shakeDetector = new ShakeDetector();
            shakeDetector.setListener(shakeListener);
            this.session = session;
        } else {
            Log.w(LogTags.TAG, "ProvideFeedbackActivity is not listed in your Manifest, Feedback will not be available. Please add " + "<activity android:name=\"com.lanviza.activities.ProvideFeedbackActivity\"/>");
        }
    }

    /**
     * Skips null values, so a missing user id leaves out the user parameter entirely instead of
     * adding an empty one.
     */
    private Uri.Builder appendParam(Uri.Builder uri, String key, String value) {
        if (value != null) {
            uri.appendQueryParameter(key, value);
        }
        return uri;
    }

    private Uri buildUrl(Context context, String url, float elapsedSeconds) {
        String sessionUrl = null;

        // The query builder encodes the value. A null session URL is left out of the URL.
        sessionUrl = this.session.getRecorder().getSessionUrl();

        Uri.Builder b = Uri.parse(url).buildUpon();
        appendParam(b, "sessionUrl", sessionUrl);
        // String.valueOf of a float, so 3.5 seconds becomes timestamp=3.5.
        appendParam(b, "timestamp", String.valueOf(elapsedSeconds));
        appendParam(b, "user", this.session.getUserId());
        appendParam(b, "platform", "android");
        appendParam(b, "packageName", AppInfo.getPackageName(context));
        appendParam(b, "versionName", AppInfo.getVersionName(context));
        appendParam(b, "versionCode", String.valueOf(AppInfo.getVersionCode(context)));
        appendParam(b, "screenName", this.session.getCurrentActivityName());
        return b.build();
    }

    /**
     * With no options or no feedback URL, the built-in activity is started with the bundle id as
     * an extra; otherwise the configured URL is opened with the query parameters from buildUrl.
     */
    private void openFeedback(int bundleId, float elapsedSeconds) {
        Activity activity = activityProvider.getCurrentActivity();
        if (activity != null) {

            Log.d(LogTags.TAG, "openPF " + bundleId);

            Intent intent;

            if (feedbackOptions == null || feedbackOptions.getFeedbackUrl() == null) {
                intent = new Intent(activity, ProvideFeedbackActivity.class);
                intent.putExtra(ApiConstants.EXTRA_FEEDBACK_TYPE, bundleId);
            } else {
                Uri url = buildUrl(activity, feedbackOptions.getFeedbackUrl(), elapsedSeconds);
                intent = new Intent(Intent.ACTION_VIEW, url);
            }

            // Unlike the No and cancel paths, the registry entry is not removed here; only the
            // field is cleared, so the next shake registers new data.
            activity.startActivity(intent);

            // reset
            this.bundleId = null;
        } else {
            Log.w(LogTags.TAG, "openProvideFeedback failed, can't find Activity");
        }
    }

    /**
     * Yes handler; it holds the id and elapsed time from when the prompt was built, so a later
     * shake cannot change what this answer opens.
     */
    private class FeedbackClickListener implements DialogInterface.OnClickListener {
        private final int bundleId;
        private final float elapsed;

        public FeedbackClickListener(int bundleId, float elapsed) {
            this.bundleId = bundleId;
            this.elapsed = elapsed;
        }

        @Override
        public void onClick(DialogInterface di, int which) {
            DialogUtils.dismissSafely(dialog);

            // reset
            dialog = null;

            // move to Feedback screen
            openFeedback(bundleId, elapsed);
        }
    }

    /**
     * No handler: closes the prompt and deletes the pending metadata so the next shake does not
     * reuse it.
     */
    private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DialogUtils.dismissSafely(FeedbackManager.this.dialog);

            // reset
            FeedbackManager.this.dialog = null;

            // clear map
            MapRegistry.getInstance().remove(bundleId);
            bundleId = null;
        }
    };

    /**
     * Same cleanup as the No button, for a prompt that is cancelled instead of answered.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // reset
            FeedbackManager.this.dialog = null;

            // clear map
            MapRegistry.getInstance().remove(bundleId);
            bundleId = null;
        }
    };

    private void onShake() {

        // The lock keeps two overlapping calls from both passing the checks below and showing two
        // prompts.
        synchronized (lock) {
            final int maxShakeBugDialogCount = session.getSessionOptions().getMaxShakes();

            // With getMaxShakes of 2, the third prompt is refused; cancelDialog gives a slot back.
            if (dialogCount >= maxShakeBugDialogCount) {
                return;
            }

            final Activity activity = activityProvider.getCurrentActivity();

            if (activity == null) {
                Log.w(LogTags.TAG, "onShake failed, can't find Activity");
                return;
            }

            // skip if a shake dialog is already shown or the feedback screen is open
            if (dialog != null || ProvideFeedbackActivity.isOpen) {
                return;
            }

            // Counted as soon as a prompt is built, so an answered prompt still uses up one of the
            // allowed slots.
            dialogCount++;

            // if user answers 'Yes', it will display FeedbackActivity with this bundle id
            if (bundleId == null) {
                // collect data
                HashMap metaData = collectMetadata();

                // save it into registry to use it later
                MapRegistry registry = MapRegistry.getInstance();
                // Only reached when no id is pending; after resetDialog the old id is kept, so the
                // re-shown prompt carries the same metadata and elapsed time.
                bundleId = registry.register(metaData);
            }

            Log.d(LogTags.TAG, ApiConstants.MSG_SHAKE_DETECTED + ", bundleId: " + bundleId);

            AlertDialog.Builder b = DialogUtils.createAlertDialogBuilder(activity);
            b.setTitle(ApiConstants.DIALOG_TITLE);
            b.setMessage(ApiConstants.DIALOG_MESSAGE);
            // Not cancelable, so the user has to pick Yes or No.
            b.setCancelable(false);
            b.setIcon(android.R.drawable.ic_dialog_info);

            b.setOnCancelListener(cancelListener);

            b.setPositiveButton("Yes", new FeedbackClickListener(bundleId, elapsedSeconds));
            b.setNegativeButton("No", confirmListener);

            dialog = b.create();
            dialog.show();

        }
    }

    /**
     * Forwards detector callbacks; triggerFeedback calls it too, so manual and shake requests go
     * through the same checks.
     */
    private ShakeDetector.ShakeListener shakeListener = new ShakeDetector.ShakeListener() {
        public void onShake() {
            FeedbackManager.this.onShake();
        }
    };

    /**
     * Builds the map handed to the registry and, as a side effect, refreshes elapsedSeconds: a
     * start time of 1000 ms and a clock of 4500 ms give 3.5. A missing last crash is stored as a
     * null value rather than leaving the key out. The recorder's session id is stored under both
     * the session token and session id keys.
     */
    public HashMap collectMetadata() {
        elapsedSeconds = ((float) (System.currentTimeMillis() - this.session.getSessionStartTime())) / 1000.0F;

        HashMap meta = new HashMap(7);
        meta.put(ApiConstants.KEY_SESSION_TOKEN, this.session.getRecorder().getSessionId());
        meta.put(ApiConstants.KEY_ELAPSED, elapsedSeconds);
        meta.put(ApiConstants.KEY_FEEDBACK_OPTIONS, feedbackOptions);
        meta.put(ApiConstants.KEY_API_CLIENT, new ApiClient(this.session.getSessionStore().getServerUrl()));
        meta.put(ApiConstants.KEY_SCREEN_NAME, this.session.getCurrentActivityName());
        CrashReport lastCrash = ScreenshotTask.captureSnapshot(this.session);
        meta.put(ApiConstants.KEY_LAST_CRASH, (lastCrash != null ? lastCrash.getContent() : null));
        meta.put(ApiConstants.KEY_USER_IDENTITY, this.session.getUserId());
        meta.put(ApiConstants.KEY_DEVICE_TYPE, this.session.getDeviceData().toString());
        meta.put(ApiConstants.KEY_APP_VERSION, this.session.getVersionName());
        meta.put(ApiConstants.KEY_DEVICE_ID, new DeviceInfo().getDeviceId(activityProvider.getCurrentActivity()));
        meta.put(ApiConstants.KEY_OS_VERSION, new DeviceInfo().getOsVersion());
        meta.put(ApiConstants.KEY_MODEL, Build.MODEL);
        meta.put(ApiConstants.KEY_LOCALE, Locale.getDefault().toString());
        meta.put(ApiConstants.KEY_BUILD_NUMBER, this.session.getVersionCode());
        meta.put(ApiConstants.KEY_SESSION_ID, this.session.getRecorder().getSessionId());

        return meta;
    }

    /**
     * Options are read again when a prompt is answered, so setting them after a shake still
     * decides which screen Yes opens.
     */
    public void setOptions(FeedbackOptions options) {

        feedbackOptions = options;

    }

    /**
     * Shows the prompt on request; does nothing when the feature was turned off at construction.
     */
    public void triggerFeedback() {
        if (session == null) {
            return;
        }
        shakeListener.onShake();
    }

    /**
     * Hides the prompt and returns its slot to the shake limit. The field keeps the dialog, so
     * onShake still sees a prompt until resetDialog clears it.
     */
    public void cancelDialog() {

        if (dialog != null) {
            dialogCount--;
            DialogUtils.dismissSafely(dialog);
        }

    }

    /**
     * Re-shows a prompt that was up, reusing the pending bundle id; onShake counts it again, so a
     * cancelDialog then resetDialog pair leaves the count unchanged.
     */
    public void resetDialog() {
        if (dialog != null) {
            dialog = null;
            onShake();
        }
    }

    @SuppressWarnings("deprecation")
    public void register() {
        // SENSOR_DELAY_NORMAL sets how often samples reach the shake window; unregister stops
        // delivery.
        sensorManager.registerListener(shakeDetector, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unregister() {
        sensorManager.unregisterListener(shakeDetector, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
    }
}
