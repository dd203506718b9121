/*
 * Runs one recording session for the host app. startSessionInternal posts a start request, and
 * startCallback passes the reply to onStartResponse, which starts the Recorder, applies server
 * options and calls installHooks to schedule the periodic collectors on the recorder's timer. The
 * anonymous Session object sessionPolicy gives every hook a live view of the manager's fields, and
 * the ListenerDispatcher hookManager forwards lifecycle, crash, file and error notifications to
 * those hooks. Going to the background suspends capture and arms a timer that ends the session;
 * returning to the foreground resumes capture and starts a new session if the old one lapsed. Log
 * lines, custom events, screens and network calls become events on the shared EventQueue, and
 * crashes are sent through a StackTraceStore.
 */
package com.lanviza.session;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lanviza.FeedbackOptions;
import com.lanviza.LogTags;
import com.lanviza.SessionStateListener;
import com.lanviza.LanviZa;
import com.lanviza.crash.CrashListener;
import com.lanviza.crash.DefaultCrashHandler;
import com.lanviza.crash.StackTraceStore;
import com.lanviza.error.SessionError;
import com.lanviza.event.Event;
import com.lanviza.event.LogEvent;
import com.lanviza.event.ScreenEvent;
import com.lanviza.event.TimeoutEvent;
import com.lanviza.events.EventQueue;
import com.lanviza.hooks.crash.CrashHook;
import com.lanviza.identity.UserIdentity;
import com.lanviza.sessioninfo.SessionInfoReporter;
import com.lanviza.hooks.log.LogFileReader;
import com.lanviza.hooks.log.LogFilter;
import com.lanviza.hooks.log.LogReader;
import com.lanviza.hooks.log.LogSink;
import com.lanviza.hooks.log.LogcatReader;
import com.lanviza.hooks.monitor.EventTask;
import com.lanviza.hooks.monitor.IdentityBuffer;
import com.lanviza.hooks.monitor.IdentityHook;
import com.lanviza.sensor.BatteryHook;
import com.lanviza.sensor.CellHook;
import com.lanviza.sensor.LocationMonitor;
import com.lanviza.sensor.MemoryHook;
import com.lanviza.sensor.NetworkMonitor;
import com.lanviza.sensor.NetworkStateHook;
import com.lanviza.sensor.PhoneStateHook;
import com.lanviza.sensor.SensorHook;
import com.lanviza.sensor.TrafficMonitor;
import com.lanviza.sensor.WifiHook;
import com.lanviza.hooks.network.NetworkRecorder;
import com.lanviza.hooks.reports.PendingReports;
import com.lanviza.screenshot.CrashReport;
import com.lanviza.screenshot.ScreenshotTask;
import com.lanviza.screenshot.SecureViewSet;
import com.lanviza.hooks.views.ViewRecorder;
import com.lanviza.lifecycle.ActivityTracker;
import com.lanviza.lifecycle.Session;
import com.lanviza.lifecycle.SessionListener;
import com.lanviza.network.client.ApiClient;
import com.lanviza.network.client.EndpointFactory;
import com.lanviza.network.client.NetworkState;
import com.lanviza.network.http.RequestParams;
import com.lanviza.network.http.ResponseCallback;
import com.lanviza.options.Config;
import com.lanviza.options.OptionsParser;
import com.lanviza.feedback.FeedbackManager;
import com.lanviza.util.AccountUtils;
import com.lanviza.util.ApiConstants;
import com.lanviza.util.AppInfo;
import com.lanviza.util.AppUtils;
import com.lanviza.util.DeviceInfo;
import com.lanviza.util.ExceptionFormatter;
import com.lanviza.util.ListenerDispatcher;
import com.lanviza.util.ViewRegistry;
import com.lanviza.util.ViewUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the crash listener through DefaultCrashHandler.install, so once a start has begun,
 * onCrash receives uncaught exceptions.
 */
public class SessionManager implements CrashListener {


    public static final String DISCARD_TEST_MARKER = "TS_DISCARD_TEST";

    /**
     * Log lines with this tag carry a view id in the payload. LogListener adds that id to the
     * masked view set instead of recording the line.
     */
    private static final String SECURE_VIEW_ID_TAG = "lanviza-secure-viewid";
    /**
     * Initial serverUrl. begin replaces it with a stored endpoint when one exists and has not
     * expired, and setServerUrl replaces it with a normalized value.
     */
    private static final String DEFAULT_SERVICES_URL = "https://api.lanviza.com/services/";
    /**
     * Parses the stored endpoint expiry as year-month-day in readEndpoint. A parsed date means
     * midnight at the start of that day in the default time zone.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    static final int STATE_0 = 0;
    static final int STATE_1 = 1;
    static final int STATE_2 = 2;
    static final int STATE_3 = 3;
    static final int STATE_4 = 4;
    private String appToken;
    private StackTraceStore errorReporter;
    private String sessionUrl;
    private Context appContext;
    private TrafficMonitor eventHook;

    private EventTask eventTask;
    private TimerTask backgroundTimerTask;
    private Timer backgroundTimer;
    /**
     * Wall-clock milliseconds when the latest start attempt began. Relative times of log, custom,
     * network and feedback events are measured from it, and isSessionActive adds the length cap to
     * it.
     */
    private long sessionStartTime;
    private Config sessionOptions;
    private FeedbackOptions feedbackOptions;
    LogReader logReader;
    SessionStore sessionInfo;
    FeedbackManager feedbackUi;

    private ActivityTracker lifecycleTracker;
    private DeviceInfo deviceDataCollector = new DeviceInfo();

    String serverUrl = DEFAULT_SERVICES_URL;

    private EndpointFactory endpointFactory;
    ApiClient apiClient;

    EventQueue eventQueue;
    final LogSink logSink = new LogListener();
    private ScreenshotTask screenshotTask;
    private LocationMonitor locationHook;

    private AutoUpdater versionDialog;
    /**
     * Raw list of SessionStateListener objects, each told the session URL after every successful
     * start. addSessionListener keeps duplicates out.
     */
    private List sessionListeners;
    private Recorder sessionData;
    private String userName;

    /**
     * inBackground and paused both block resumeCapture. The first follows the activity lifecycle;
     * the second follows the public pause and resume calls.
     */
    private boolean inBackground;
    private boolean paused;
    /**
     * Gate against overlapping start requests: startSessionInternal and restartSession set it
     * false and refuse to run while it is false. It becomes true again only in the constructor, in
     * startCallback.onRetry and in the response code 122 path.
     */
    private boolean canStart;

    private LanviZa.LogEventFilter logEventFilter;

    /**
     * Delay in milliseconds from going to the background until the session is stopped. The
     * constructor sets a default, and a successful start may replace it with
     * backgroundTimeUntilStopSession from the server reply.
     */
    public int backgroundTimeoutMs;

    /**
     * installHooks schedules this once, five seconds after the hooks start, to install
     * DefaultCrashHandler again with this manager as the listener.
     */
    private class SessionStartTask extends TimerTask {

        @Override
        public void run() {
            DefaultCrashHandler.install(SessionManager.this);
        }
    }

    /**
     * Fans activity, config, crash, file, error, start and stop notifications out to the hook
     * listeners registered in the constructor.
     */
    ListenerDispatcher hookManager;

    /**
     * Receives lifecycle callbacks from the ActivityTracker that begin creates and registers with
     * the Application.
     */
    SessionListener activityListener = new SessionListener() {
        @Override
        public void onBackground() {
            // The background event is tracked and flushed before onBackground suspends the hooks.
            eventQueue.trackEventType(4);
            eventQueue.flush();
            SessionManager.this.onBackground();

            logVerbose("backgroundTimer started " + backgroundTimeoutMs + " (ms)");
            // A new timer is created on each backgrounding. onForeground calls cancelTimers, which
            // cancels both the task and the timer, so returning within backgroundTimeoutMs keeps
            // the session. Otherwise the task records an event if the session is still active,
            // then ends the session.
            backgroundTimer = new Timer("lanviza-background-timer");
            backgroundTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (sessionPolicy.isSessionActive()) {
                        eventQueue.trackEventType(17);
                    }

                    stopSession();

                    // Cancelling ends the timer thread once this one-shot task has run. The field
                    // may already be null if cancelTimers ran first.
                    if (backgroundTimer != null) {
                        backgroundTimer.cancel();
                    }
                }
            };
            backgroundTimer.schedule(backgroundTimerTask, backgroundTimeoutMs);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            hookManager.notifyActivityResumed(activity);

            // The feedback dialog is reset on each resumed activity, and onActivityPaused cancels
            // it.
            if (feedbackUi != null) {
                feedbackUi.resetDialog();
            }

            // While an update is pending, the dialog is shown again on each resumed activity. This
            // pairs with the dismiss in onActivityPaused.
            if (versionDialog.hasUpdate()) {
                logVerbose("Recreating NewVersionDialog onActivityResumed");
                versionDialog.showDialog(activity);
            }
        }

        @Override
        public void onForeground(Context applicationContext) {
            // Cancelling first stops a pending background timeout from ending the session that
            // onForeground is about to resume.
            cancelTimers();
            SessionManager.this.onForeground();

            if (eventQueue != null) {
                eventQueue.trackEventType(5);
            }
        }

        @Override
        public void onActivityChanged(String data) {
            // The string from the tracker becomes the user name. setUserName records an event only
            // when the name changes.
            setUserName(data);
        }

        @Override
        public void onActivityPaused(Context activityContext) {
            hookManager.notifyContextReady(activityContext);
            if (feedbackUi != null) {
                feedbackUi.cancelDialog();
            }

            if (versionDialog.hasUpdate()) {
                versionDialog.dismissDialog();
            }
        }
    };

    /**
     * Matches by simple class name, so a class named AutoUpdateActivity in any package counts.
     * resumeCapture uses this check to skip restarting a session while that screen is current.
     */
    private boolean isAutoUpdateActivity(Activity activity) {
        return activity != null && activity.getClass().getSimpleName().contentEquals("AutoUpdateActivity");
    }


    /**
     * Every getter here reads its field at call time, so hooks see replacements such as the new
     * Recorder after stopSession or the new EventQueue after each start.
     */
    final Session sessionPolicy = new Session() {
        @Override
        public boolean isCrashing() {
            return DefaultCrashHandler.isCrashing();
        }

        @Override
        public SessionStore getSessionStore() {
            return sessionInfo;
        }

        @Override
        public Recorder getRecorder() {
            return sessionData;
        }

        @Override
        public String getFilesDirPath() {
            // getFilesDir can return null, and callers then get a null path.
            File filesDir = appContext.getFilesDir();
            return filesDir != null ? filesDir.getAbsolutePath() : null;
        }

        @Override
        public JSONObject getDeviceData() {
            return deviceDataCollector.getDeviceInfo(appContext);
        }

        // The cap is in milliseconds. Example: with sessionStartTime 10,000 and a cap of 60,000,
        // the session counts as active up to a current time of 70,000 inclusive, and is inactive
        // after that even though the session id is still set.
        @Override
        public boolean isSessionActive() {

            // if no sessionToken, no active session
            if (getRecorder().getSessionId() == null) {
                return false;
            }

            // if there is session length limitation, check it; -1 means no limit
            if (sessionOptions.getSessionLengthCap() != -1) {
                boolean valid = System.currentTimeMillis() <= sessionStartTime + (sessionOptions.getSessionLengthCap());
                if (!valid) {
                    return false;
                }
            }

            return true;
        }

        @Override
        public long getSessionStartTime() {
            return sessionStartTime;
        }

        @Override
        public String getSessionUrl() {
            return getRecorder().getSessionUrl();
        }

        @Override
        public String getUserName() {
            return userName;
        }

        @Override
        public String getServerUrl() {
            return serverUrl;
        }

        @Override
        public String getUserId() {
            return userIdentity.getUserId();
        }

        @Override
        public String getAppToken() {
            return appToken;
        }

        @Override
        public String getPlatform() {
            // A fixed code sent as the platform request field by buildRequestParams.
            return "0";
        }

        @Override
        public String getVersionCode() {
            return String.valueOf(AppInfo.getVersionCode(appContext));
        }

        @Override
        public String getVersionName() {
            return AppInfo.getVersionName(appContext);
        }

        @Override
        public String getAppName() {
            // Uses systemServices, which startSessionInternal creates, so this getter depends on a
            // start having begun.
            String packageName = AppInfo.getPackageName(appContext);
            return AppInfo.getAppLabel(systemServices.packageManager, packageName);
        }

        @Override
        public String getBundleIdentifier() {
            return AppInfo.getPackageName(appContext);
        }

        @Override
        public String getTesterIdOrNull() {
            // Tester ids of zero or below become null, including the default 0 used when none is
            // stored.
            int testerId = getTesterId(appContext);
            return testerId <= 0 ? null : String.valueOf(testerId);
        }

        @Override
        public Config getSessionOptions() {
            return sessionOptions;
        }

        @Override
        public EndpointFactory getEndpointFactory() {
            return endpointFactory;
        }

        @Override
        public ApiClient getApiClient() {
            return apiClient;
        }

        @Override
        public EventQueue getEventQueue() {
            return eventQueue;
        }

        @Override
        public SecureViewSet getSecureViewSet() {
            return viewMasker;
        }

        @Override
        public String getCurrentActivityName() {
            return lifecycleTracker.getCurrentActivityName();
        }
    };

    UserIdentity userIdentity;
    CrashHook crashHook;

    /**
     * Receives lines from the active LogReader and turns accepted ones into LogEvents on the
     * queue.
     */
    class LogListener implements LogSink {


        /**
         * Hold the last distinct normalized timestamp and the number of lines that repeated it.
         * computeLogTime uses them to keep equal times apart.
         */
        double lastTimestamp = 0;

        int duplicateCount = 0;

        LogFilter logFilter = new LogFilter();

        /**
         * Converts the millisecond offset to microseconds, adds one more to each repeat, and
         * returns seconds. Example: with a start of 2,000 and three lines at 5,000, the values are
         * 3,000,000, 3,000,001 and 3,000,002, returned as 3.0, 3.000001 and 3.000002. A different
         * time resets the count.
         */
        double computeLogTime(long logTime, long sessionStartTime) {
            long normalizedTimestamp = (logTime - sessionStartTime) * 1000;
            if (lastTimestamp == normalizedTimestamp) {
                normalizedTimestamp += ++duplicateCount;
            } else {
                duplicateCount = 0;
                this.lastTimestamp = normalizedTimestamp;
            }
            return normalizedTimestamp / 1000000.0;
        }

        @Override
        public void onLog(long logTime, String logLevel, String logTag, String logPayload) {
            // Any failure is swallowed so no exception leaves onLog. One such failure is a payload
            // under the secure tag that is not an integer.
            try {

                // Secure view ids are not logged, they are recorded in the secure view set
                if (SECURE_VIEW_ID_TAG.equals(logTag)) {
                    Integer viewId = Integer.valueOf(logPayload);
                    viewMasker.addId(viewId);
                    return;
                }

                // The built-in filter runs before the user-defined filter, and a line rejected by
                // either is dropped.
                if (!logFilter.accept(logLevel, logTag, logPayload)) {
                    return;
                }

                LanviZa.LogEventFilter userDefinedFilter = logEventFilter;
                if (userDefinedFilter != null) {
                    if (!userDefinedFilter.accept(logLevel, logTag, logPayload)) {
                        // user-defined filter declined the event, so skip it!
                        return;
                    }
                }

                // Events from logcat we filter out if they don't have a valid timestamp
                if (!(logTime >= sessionPolicy.getSessionStartTime())) {
                    return;
                }

                // Lines reaching this point are not earlier than the session start, so the offset
                // passed on is never negative.
                double time = computeLogTime(logTime, sessionPolicy.getSessionStartTime());
                eventQueue.enqueue(new LogEvent(time, logLevel, logTag, logPayload));

            } catch (Throwable t) {
                // ignore
            }
        }

        @Override
        public void onLogFailed() {
            // A failing logcat reader is reported and the queue flushed. A failing file reader is
            // replaced by a LogcatReader wired to this same listener, but only while a recorder
            // exists.
            if (!(logReader instanceof LogFileReader)) {
                eventQueue.trackEventType(3);
                eventQueue.flush();
            } else { // when the log file reader fails we fall back to logcat
                if (sessionData == null) {
                    logVerbose("Don't start LogcatReader, there is no session!");
                } else {
                    logVerbose("LogFileReader fail, start LogcatReader");
                    logReader = new LogcatReader(this);
                    logReader.start();
                    logVerbose("Started a new log reader " + logReader);
                }
            }
        }
    }

    /*
     * CrashListener implementation
     */
    @Override
    public void onCrash(Thread thread, Throwable throwable) {
        CrashReport screenShotCrashReport = null;
        // Without an active session, the crash is posted directly. The request carries the shared
        // fields, the formatted stack trace and the session start time in whole seconds (1,500,000
        // ms gives 1500), and the method then returns.
        if (!sessionPolicy.isSessionActive()) {

            RequestParams params = buildRequestParams();
            params.put("stackTrace", ExceptionFormatter.format(throwable));
            params.put("message", throwable.getMessage());

            long sessionTimeStamp = sessionStartTime;
            params.put("timestamp", String.valueOf(sessionTimeStamp / 1000L));
            params.put("getDeviceData", sessionPolicy.getDeviceData().toString());

            apiClient.sendScreenshots(params, null);
            return;
        }

        // With an active session, the queue is finished first, then the crash goes to the
        // StackTraceStore under the current session id.
        eventQueue.finish();
        errorReporter.sendCrash(sessionData.getSessionId(), throwable);

        // A crash screenshot is taken only when video is enabled. Otherwise the hooks are notified
        // with a null report.
        boolean crashScreenshot = sessionOptions != null && sessionOptions.getVideoEnabled();
        if (crashScreenshot) {
            screenShotCrashReport = ScreenshotTask.captureSnapshot(sessionPolicy);
        }
        hookManager.notifyCrashReport(screenShotCrashReport);
    }

    /*
     * End CrashListener implementation
     */

    public SessionManager() {

        // No context is needed until begin, so most collectors are created later, in
        // startSessionInternal.
        eventQueue = new EventQueue();
        endpointFactory = new EndpointFactory();
        userName = null;
        paused = inBackground = false;
        apiClient = endpointFactory.createApiClient(serverUrl);
        sessionListeners = new ArrayList();
        // Default used until a start reply carries backgroundTimeUntilStopSession.
        backgroundTimeoutMs = 180000000;

        canStart = true;
        sessionData = new Recorder();

        // When the update dialog reports a status and no session is active, the session is
        // restarted with auto-update suppressed.
        versionDialog = new AutoUpdater(new AutoUpdater.UpdateCallback() {
            @Override
            public void onStatus(int versionDialogState) {
                if (!sessionPolicy.isSessionActive()) {
                    restartSession(versionDialogState);
                }
            }
        });

        // Register all hook listeners
        hookManager = new ListenerDispatcher();

        // Each hook gets sessionPolicy rather than this manager, and is added to hookManager to
        // receive its notifications.
        crashHook = new CrashHook(sessionPolicy);
        hookManager.addListener(crashHook);

        // Kept in a field because identity JSON, the user id, attributes and correlation ids are
        // read or set through it.
        userIdentity = new UserIdentity(sessionPolicy);
        hookManager.addListener(userIdentity);

        ViewRecorder viewRecorder = new ViewRecorder(sessionPolicy);
        hookManager.addListener(viewRecorder);

        NetworkRecorder networkRecorder = new NetworkRecorder(sessionPolicy);
        hookManager.addListener(networkRecorder);

        IdentityHook identityHook = new IdentityHook(sessionPolicy);
        hookManager.addListener(identityHook);

        SessionInfoReporter sessionReporter = new SessionInfoReporter(sessionPolicy);
        hookManager.addListener(sessionReporter);
    }

    private void triggerFeedback() {
        if (feedbackUi != null) {
            feedbackUi.triggerFeedback();
        }
    }

    /** AutoUpgrade state is changed here and restart without upgrade */
    private void restartSession(int status) {
        // Shares the canStart gate with startSessionInternal, so a restart cannot overlap a start
        // that is in flight.
        if (!canStart) {
            logVerbose("Can't call more than 1 startSession in parallel");
            return;
        }

        canStart = false;
        logVerbose("Restarting Session With No Upgrade");

        // Sends the same fields as a normal start, but sessionStartTime is not reset here, so the
        // earlier start time is sent.
        RequestParams params = buildRequestParams();
        params.put(ApiConstants.SESSION_START_KEY, String.valueOf(sessionStartTime));
        params.put(ApiConstants.DEVICE_DATA_KEY, sessionPolicy.getDeviceData().toString());
        params.put(ApiConstants.INSTALL_ID_KEY, AppInfo.getInstallId(appContext));

        String wifiStatus = NetworkState.isWifiConnected() ? "on" : "off";
        params.put("wifi", wifiStatus);

        params.put("identity", userIdentity.toIdentifyJson());

        // Tell our server not to suggest any more updates
        JSONObject optionsToIgnore;
        // A parse failure leaves the options field out of the request, and the exception is
        // ignored.
        try {
            optionsToIgnore = new JSONObject("{'ignore-auto-update':true}");
            params.put("options", optionsToIgnore.toString());
        } catch (JSONException e) {
        }

        // The reply goes through startCallback and onStartResponse, like any start.
        apiClient.sendDefault(params, startCallback);

        // Records a ScreenEvent carrying the dialog status on the current queue.
        if (eventQueue != null) {
            eventQueue.enqueue(new ScreenEvent(status));
        }
    }

    /**
     * Created on each start attempt from the application context, and null before the first start.
     */
    private SystemServices systemServices;

    // when sessions start
    private ResponseCallback startCallback = new ResponseCallback() {

        @Override
        public void onResponse(String response) {
            onStartResponse(response);
        }

        // On a connection error, events are kept in offline mode and the hooks are still told the
        // session started.
        @Override
        public void onError(Throwable cause, String defaultValue) {
            logVerbose("Could not connect to server endpoint " + serverUrl + ", setting event queue to offline mode");
            eventQueue.trackEventType(1);
            eventQueue.enableOfflineMode();

            hookManager.notifyStarted();
        }

        @Override
        public void onRetry() {
            // A retry opens the canStart gate so the next start attempt is not refused.
            canStart = true;
        }
    };

    private static void logError(String s, Throwable t) {
        Log.e(LogTags.TAG, s, t);
    }

    /**
     * Resolves the framework managers once per start attempt from the application context. Each
     * cast matches its service name constant.
     */
    private class SystemServices {

        private final PackageManager packageManager;
        private final ActivityManager activityManager;
        private final TelephonyManager telephonyManager;
        private final SensorManager sensorManager;
        private final LocationManager locationManager;
        private final WifiManager wifiManager;
        private final ConnectivityManager connectivityManager;

        public SystemServices(Context appContext) {
            this.packageManager = appContext.getPackageManager();
            this.activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            this.telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            this.sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
            this.locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
            this.wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            this.connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }

    /**
     * Prefers the options held by the session store from the last successful start. It falls back
     * to the string cached in the lanviza.preferences file, and returns null when neither has one.
     */
    private String readCachedOptions(Context context) {

        String result;

        if (sessionInfo == null) {
            Context applicationContext = context.getApplicationContext();
            SharedPreferences preferences = applicationContext.getSharedPreferences("lanviza.preferences", Context.MODE_PRIVATE);
            result = preferences.getString("options", null);
        } else {
            result = sessionInfo.getOptions();
        }

        return result;

    }

    /**
     * Uses the same lookup order as readCachedOptions, with 0 when no tester id is stored.
     */
    private int getTesterId(Context context) {

        int result;

        if (sessionInfo != null) {
            result = sessionInfo.getTesterId();
        } else {
            Context applicationContext = context.getApplicationContext();
            SharedPreferences preferences = applicationContext.getSharedPreferences("lanviza.preferences", Context.MODE_PRIVATE);
            result = preferences.getInt("testerId", 0);
        }

        return result;

    }

    /**
     * Returns false, with a log message, when no context is available, so a missing context reads
     * as a denied permission.
     */
    private boolean hasPermission(Context appContext, String permission) {

        boolean result = false;

        if (appContext != null) {
            result = appContext.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            logVerbose("Can't check if " + permission + " exist, context is null");
        }

        return result;

    }

    /**
     * An ok status starts the recording, a fail status selects a path by code, and anything else
     * is logged. Missing required fields throw, and every throwable is caught and logged.
     */
    private void onStartResponse(String response) {

        logVerbose("Received: " + response);

        try {
            JSONObject jRoot = new JSONObject(response);

            String status = jRoot.getString("status");
            // Code 107 is reported as a wrong app token and ends handling before the general fail
            // switch.
            if (status != null && status.equals("fail")) {
                int code = jRoot.optInt("code", 0);
                if (code == 107) {
                    Log.e(LogTags.TAG, "Failed to initialize LanviZa, this is probably the wrong SDK App Token. Please use the token from https://app.lanviza.com/settings/#app-token and referer to the documentation for more information");
                    return;
                }
            }

            if (status != null && status.equals("ok")) {

                String securityToken = jRoot.getString("sessionToken");
                String endpointAddress = jRoot.getString("endpointAddress");

                // Starts the recorder with the session token and endpoint. installHooks needs a
                // non-null timer from the recorder, and logs and returns without one.
                sessionData.start(securityToken, endpointFactory, endpointAddress);

                // Replaces the session store with one built from this reply. From now on,
                // readCachedOptions and getTesterId read from it.
                sessionInfo = new SessionStore(appContext, jRoot, serverUrl);

                // Options from the server replace any cached options applied at start.
                applyOptions(sessionInfo.getOptions());

                // A stored build id of -1 means none has been recorded. Example: stored 41 and
                // current 42 record an event with previousBuildId 41 and save 42; equal ids do
                // nothing.
                int storedBuildId = sessionInfo.getStoredBuildId();
                if ((storedBuildId != -1) && (storedBuildId != sessionInfo.getBuildId())) {
                    eventQueue.trackEvent(15, "previousBuildId", storedBuildId);
                    sessionInfo.saveBuildId(sessionInfo.getBuildId());
                }

                // Tester credentials are optional, but when present, both testerId and secret are
                // required and saved.
                if (jRoot.has("credentials")) {
                    JSONObject credentials = jRoot.getJSONObject("credentials");
                    int testerId = credentials.getInt("testerId");
                    String secret = credentials.getString("secret");

                    sessionInfo.saveTester(testerId, secret);
                }

                // The queue is started, given the recorder and its client, then flushed to send
                // what was queued while the request was pending.
                eventQueue.start();
                eventQueue.setSession(this.sessionData);
                eventQueue.setConnection(this.sessionData.getClient());
                eventQueue.flush();

                // The storage key scopes the cached session token. A token left from an earlier
                // session is ended before the current one is saved under the same key.
                String key = AppUtils.getStorageKey(appContext);

                // A cached token of the previous session is ended and replaced by the current one
                String prevSessionId = sessionInfo.popPreviousSessionToken(key);
                if (prevSessionId != null) {
                    sessionInfo.sendSessionEnd(prevSessionId);
                }

                sessionInfo.saveSessionToken(sessionData.getSessionId(), key);

                if (jRoot.has("sessionUrl")) {
                    // The sessionUrl field is stored as the recorder's session URL, which
                    // getSessionUrl returns.
                    this.sessionData.setSessionUrl(jRoot.getString("sessionUrl"));
                }

                // The server may override the background stop delay, in milliseconds.
                if (jRoot.has("backgroundTimeUntilStopSession")) {
                    backgroundTimeoutMs = jRoot.getInt("backgroundTimeUntilStopSession");
                }

                // Hooks see the full reply before installHooks starts the collectors.
                hookManager.notifyConfigLoaded(appContext, jRoot);
                installHooks();

                // Listeners receive the session URL only after setup is complete.
                Iterator listener = sessionListeners.iterator();
                while (listener.hasNext()) {
                    SessionStateListener sessionListener = (SessionStateListener) listener.next();
                    sessionListener.onSessionStarted(getSessionUrl());
                }

                // Passes the session URL to an optional monitoring library if that library is on
                // the class path.
                reportToNewRelic();

            } else if (status != null && status.equals("fail")) {
                int code = jRoot.getInt("code");
                switch (code) {
                    case 101: // User have to update app.

                        // The update dialog is filled from the reply and shown over the current
                        // activity.
                        versionDialog.parseData(jRoot);
                        versionDialog.showDialog(lifecycleTracker.getCurrentActivity());
                        break;
                    case 122:

                        // Saves the reply's session token field and optional endpoint field
                        // through saveEndpoint, reads the endpoint back and switches the server
                        // URL. It then starts again, opening canStart first so the new start is
                        // not refused.
                        String token = jRoot.getString(ApiConstants.SESSION_TOKEN_FIELD);

                        String endpoint = jRoot.optString(ApiConstants.ENDPOINT_FIELD, null);

                        saveEndpoint(appContext, token, endpoint);

                        String readEndpoint = readEndpoint(appContext, serverUrl);

                        setServerUrl(readEndpoint);

                        canStart = true;

                        startSession(appContext);

                        break;
                    default:
                        logVerbose("Start session fail (code: " + code + ")");
                        // Other fail codes keep the reply as a SessionError.
                        sessionError = new SessionError(jRoot);
                        break;
                }

            } else {
                logVerbose("Can't start session");
            }

        } catch (Throwable t) {
            logError("Throwable", t);
        }
    }

    /**
     * Cancels the pending background task and its timer and clears the timer field. When nothing
     * is armed, it does nothing.
     */
    private void cancelTimers() {
        if (backgroundTimerTask != null) {
            backgroundTimerTask.cancel();
        }

        if (backgroundTimer != null) {
            backgroundTimer.cancel();
            backgroundTimer = null;
        }
    }

    /**
     * Options are a comma-separated list, and an empty string yields a single empty token; no
     * options yield none.
     */
    private void applyOptions(String options) {
        // The parsed Config is also passed to the event queue.
        OptionsParser optionsParser = new OptionsParser(appContext);
        String[] tokens = options != null ? options.split(",") : new String[0];
        sessionOptions = optionsParser.parseOptions(tokens);
        eventQueue.setConfig(sessionOptions);
    }

    /**
     * Builds the fields common to start, restart, crash and feedback requests. Identity ids are
     * joined with commas, so ids a and b become a,b. Both a fixed value under PLATFORM_KEY and the
     * platform from sessionPolicy are sent.
     */
    private RequestParams buildRequestParams() {
        RequestParams requestParams = new RequestParams();

        requestParams.put(ApiConstants.APP_TOKEN_KEY, appToken);
        requestParams.put(ApiConstants.SDK_VERSION_KEY, "20180222-c64a9ef-1.6.2");
        requestParams.put(ApiConstants.PLATFORM_KEY, String.valueOf(2));
        requestParams.put("platform", sessionPolicy.getPlatform());
        requestParams.put("bundleVersion", sessionPolicy.getVersionCode());
        requestParams.put("bundleShortVersion", sessionPolicy.getVersionName());
        requestParams.put("bundleDisplayName", sessionPolicy.getAppName());
        requestParams.put("bundleIdentifier", sessionPolicy.getBundleIdentifier());
        requestParams.put("testerId", sessionPolicy.getTesterIdOrNull());

        // reveal if the application is service app
        String isService = AppUtils.isServiceBuild(appContext) ? "1" : "0";
        requestParams.put("isService", isService);

        String identityIds = TextUtils.join(",", identityBuffer.getIds());
        requestParams.put(ApiConstants.IDENTITY_IDS_KEY, identityIds);

        requestParams.put("hashedEmails", AccountUtils.getAccountHashes(appContext));

        return requestParams;
    }

    private static void logVerbose(String message) {
        Log.v(LogTags.TAG, message);
    }

    private String normalizeUrl(String url) {
        if (!url.contains("http://")) {
            if (!url.contains("https")) {
                url = "https://" + url;
            }
        } else {
            url = url.replace("http", "https");
        }

        if (!url.endsWith("/")) {
            url = url + "/";
        }

        if (!url.contains("services")) {
            url += "services/";
        }

        return url;
    }


    /**
     * Notifies the hooks and keeps the URL in sessionUrl, then cancels and purges the recorder
     * timer that runs every scheduled task. The queue, screenshots, log reader and background
     * timers stop next, and a new Recorder replaces the old one.
     */
    private void stopSession() {

        hookManager.notifyResumed();

        Recorder recorder = this.sessionData;
        // resumeCapture reads sessionUrl and passes it to the next start as the previous session
        // URL.
        sessionUrl = getSessionUrl();
        logVerbose("Stop session: " + sessionUrl);

        final Timer timer = recorder.getTimer();
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }

        if (eventQueue != null) {
            eventQueue.shutdown();
        }

        if (screenshotTask != null) {
            screenshotTask.stop();
            screenshotTask = null;
        }

        if (logReader != null) {
            logReader.stop();
            logReader = null;
        }

        cancelTimers();
        sessionData = new Recorder();
    }


    /**
     * Needs options, and creates the feedback manager at most once. The manager is built only when
     * shake for feedback is on, using the sensor manager from systemServices.
     */
    private void initFeedbackUi() {
        if (sessionOptions == null || feedbackUi != null) {
            return;
        }

        if (sessionOptions.getShakeForFeedback()) {
            feedbackUi = new FeedbackManager(lifecycleTracker, sessionPolicy, appContext, systemServices.sensorManager);
            feedbackUi.register();

            // if no feedback options were set before, use the default options
            if (feedbackOptions == null) {
                feedbackOptions = new FeedbackOptions.Builder().build();
            }

            feedbackUi.setOptions(feedbackOptions);
        }
    }

    private void pauseFeedbackUi() {
        if (feedbackUi != null) {
            feedbackUi.unregister();
        }
    }

    private void resumeFeedbackUi() {
        if (feedbackUi != null) {
            feedbackUi.register();
        }
    }

    /**
     * Hooks keep running in the background only when the options allow recording there. Feedback
     * and screenshots are paused in every case.
     */
    private void onBackground() {

        inBackground = true;

        if (sessionOptions != null && !sessionOptions.getRecordOnBackgroundEnabled()) {
            suspendHooks();
        }

        pauseFeedbackUi();
        pauseScreenshots();
    }

    private void onForeground() {

        inBackground = false;

        resumeCapture();
    }

    /**
     * Used by pause. Unlike onBackground, it suspends hooks whatever the options say.
     */
    private void suspendCapture() {
        pauseFeedbackUi();
        suspendHooks();
        pauseScreenshots();
    }

    private void resumeCapture() {

        // Nothing resumes while paused or in the background, so a pause holds until resume even if
        // the app comes to the foreground.
        if (paused || inBackground) {
            return;
        }

        final Activity activity = lifecycleTracker.getCurrentActivity();

        // A lapsed session is replaced here unless an update is pending or the auto-update screen
        // is current. The previous URL saved by stopSession is passed along.
        if (!sessionPolicy.isSessionActive()) {
            if (appToken != null && appContext != null && !versionDialog.hasUpdate() && !isAutoUpdateActivity(activity)) {
                startSessionInternal(appContext, sessionUrl, null);
            }
        }

        resumeFeedbackUi();
        resumeHooks();

        resumeScreenshots();
    }

    /**
     * Pauses the log reader, the per-second hook task and view scanning, and resumeHooks undoes
     * each.
     */
    private void suspendHooks() {
        if (logReader != null) {
            logReader.pause();
        }

        eventTask.pause();

        ViewUtils.pauseScan();
    }

    private void resumeHooks() {
        if (logReader != null) {
            logReader.resume();
        }

        eventTask.resume();
        ViewUtils.resumeScan();
    }

    private void pauseScreenshots() {
        if (screenshotTask != null) {
            screenshotTask.setPaused(true);
        }
    }


    private void resumeScreenshots() {
        if (screenshotTask != null) {
            screenshotTask.setPaused(false);
        }
    }


    /**
     * Reflection keeps the optional library out of the compile-time class path. Any failure,
     * including the library's absence, is ignored.
     */
    private void reportToNewRelic() {
        try {
            Class<?> newRelicClass = Class.forName("com.newrelic.agent.android.NewRelic");
            Method setAttribute = newRelicClass.getMethod("setAttribute", String.class, String.class);
            setAttribute.invoke(null, "LanviZa URL", getSessionUrl());
        } catch (Throwable t) {
            // ignore
        }
    }

    // timers
    private class ViewScanTask extends TimerTask {
        /**
         * Runs every second once installHooks schedules it. Each root view is scanned with the
         * current options and the masked view set.
         */
        @Override
        public void run() {
            View[] roots = ViewRegistry.getRootViews();
            if (roots == null) {
                return;
            }

            for (View root : roots) {
                ViewUtils.scanView(root, eventQueue, sessionOptions, viewMasker);
            }
        }
    }

    private class HeartbeatTask extends TimerTask {

        /**
         * Scheduled every 60,000 ms; enqueues an Event(0) and flushes the queue.
         */
        @Override
        public void run() {
            if (eventQueue != null) {
                Event heartbeat = new Event(0);
                eventQueue.enqueue(heartbeat);
                eventQueue.flush();
            }
        }
    }

    /**
     * Starts the collectors chosen by the options and schedules all periodic work on the
     * recorder's timer, so stopSession stops everything by cancelling that one timer.
     */
    private void installHooks() {

        logVerbose("Installing hooks");

        Timer timer = sessionData.getTimer();
        if (timer == null) {
            logVerbose("Can't install hooks, there is no valid session");
            return;
        }

        // The file reader is used when the device log file exists, and logcat otherwise; both feed
        // logSink.
        if (sessionOptions.getLogcatEnabled()) {

            if (!hasLogcatFile()) {
                logReader = new LogcatReader(logSink);
            } else {
                logReader = new LogFileReader(logSink);
            }

            logReader.start();
        }

        // The phone signal option adds CellHook here. With READ_PHONE_STATE granted it also adds
        // PhoneStateHook below; without the permission, an event is tracked instead.
        if (sessionOptions.getPhoneSignalEnabled()) {
            CellHook cellHook = new CellHook(eventQueue);
            eventTask.addHook(cellHook);
        }

        if (sessionOptions.getNetworkEnabled()) {
            eventHook = new TrafficMonitor(eventQueue);
            eventTask.addHook(eventHook);
        }

        if (sessionOptions.getCpuEnabled()) {
            SensorHook sensorHook = new SensorHook(eventQueue, systemServices.activityManager);
            eventTask.addHook(sensorHook);
        }

        if (sessionOptions.getPhoneSignalEnabled()) {
            if (!hasPermission(appContext, "android.permission.READ_PHONE_STATE")) {
                eventQueue.trackEventType(10);
            } else {
                PhoneStateHook phoneStateHook = new PhoneStateHook(eventQueue, systemServices.telephonyManager);
                eventTask.addHook(phoneStateHook);
            }
        }

        // Server options can turn shake feedback off, releasing the existing manager, or on,
        // creating the manager if it is missing.
        if (!sessionOptions.getShakeForFeedback()) {
            pauseFeedbackUi();
            feedbackUi = null;
        } else {
            initFeedbackUi();
        }

        // The network state, memory and connectivity hooks are added whatever the options say.
        NetworkStateHook networkStateHook = new NetworkStateHook(eventQueue, systemServices.telephonyManager);
        eventTask.addHook(networkStateHook);

        if (sessionOptions.getWifiEnabled()) {
            if (!hasPermission(appContext, "android.permission.ACCESS_WIFI_STATE")) {
                eventQueue.trackEventType(9);
            } else {
                WifiHook wifiHook = new WifiHook(eventQueue, NetworkState.getWifiManager());
                eventTask.addHook(wifiHook);
            }
        }

        if (sessionOptions.getBatteryEnabled()) {
            BatteryHook batteryHook = new BatteryHook(eventQueue, sessionPolicy);
            eventTask.addHook(batteryHook);
        }

        MemoryHook memoryHook = new MemoryHook(eventQueue);
        eventTask.addHook(memoryHook);

        NetworkMonitor networkMonitorHook = new NetworkMonitor(eventQueue, systemServices.connectivityManager);
        eventTask.addHook(networkMonitorHook);

        // Periods: hooks and view scan every 1,000 ms, heartbeat every 60,000 ms, crash handler
        // reinstall once after 5,000 ms, screenshots every 250 ms, and the timeout once after the
        // cap.
        timer.schedule(eventTask, 0, 1000);

        timer.schedule(new ViewScanTask(), 0, 1000);
        timer.schedule(new HeartbeatTask(), 0, 1000 * 60);
        timer.schedule(new SessionStartTask(), 5000);

        if (sessionOptions != null && sessionOptions.getVideoEnabled()) {
            // onSuccess shifts the traffic monitor by the screenshot delay and marks data
            // available; onFailure marks data unavailable.
            screenshotTask = new ScreenshotTask(eventQueue, sessionOptions, sessionPolicy, lifecycleTracker, new ScreenshotTask.ScreenshotListener() {

                @Override
                public void onFailure() {
                    onDataUnavailable();
                }

                @Override
                public void onSuccess(int delayMillis) {
                    if (eventHook != null) {
                        eventHook.addOffset(0L, delayMillis);
                    }
                    onDataAvailable();
                }

                // A delay report aborts screenshot capture for this session and tracks an event.
                @Override
                public void onDelayUpdated(long delay) {

                    Log.d(LogTags.TAG, "Screenshot took " + delay + " Millis, ScreenshotTask is aborted!");

                    screenshotTask.cancel();

                    eventQueue.trackEventType(11);
                }
            });
            // Screenshots go to the session's collector.
            screenshotTask.setRestClient(sessionData.getClient());
            timer.schedule(screenshotTask, 0, 250);
        }

        // A cap of -1 means no limit. Otherwise a one-shot SessionTimeoutTask ends the session
        // once the cap in milliseconds has passed.
        if (sessionOptions.getSessionLengthCap() != -1) {
            timer.schedule(new SessionTimeoutTask(), sessionOptions.getSessionLengthCap());
        }
    }

    /**
     * Acts only on a change to enabled while a session is active: it sets the flag, enqueues
     * Event(15) with data=true and flushes. onDataUnavailable mirrors this without the flush.
     */
    private void onDataAvailable() {

        if (!sessionPolicy.isSessionActive()) {
            return;
        }

        if (sessionData.isEnabled()) {
            return;
        }

        sessionData.setEnabled(true);
        Map<String, String> parameter = new HashMap<String, String>(2);
        parameter.put("data", "true");
        Event event = new Event(15, parameter);
        eventQueue.enqueue(event);

        Log.d(LogTags.TAG, "Data network is available again");

        eventQueue.flush();
    }

    private void onDataUnavailable() {
        if (!sessionPolicy.isSessionActive()) {
            return;
        }

        if (!sessionData.isEnabled()) {
            return;
        }

        sessionData.setEnabled(false);
        Map<String, String> parameter = new HashMap<String, String>(2);
        parameter.put("data", "false");
        Event event = new Event(15, parameter);
        eventQueue.enqueue(event);

        Log.d(LogTags.TAG, "Data network is unavailable");
    }

    /**
     * Checks for the device's kernel log file, which decides between LogFileReader and
     * LogcatReader.
     */
    private static boolean hasLogcatFile() {
        return new File("/dev/log/main").exists();
    }

    // Public API
    public String getSessionUrl() {
        return sessionPolicy.getSessionUrl();
    }


    /**
     * Package entry used by the code 122 restart. It passes no previous URL and no parameters.
     */
    void startSession(Context context) {
        this.startSessionInternal(context, null, null);
    }

    public void begin(Context context, String appToken) {
        begin(context, appToken, null);
    }


    /**
     * Fires once when the length cap passes. It enqueues a TimeoutEvent and runs the hook task one
     * more time before stopping it and ending the session.
     */
    private class SessionTimeoutTask extends TimerTask {

        public void run() {
            logVerbose("Session is longer than limit of "
                    + Math.floor(sessionOptions.getSessionLengthCap())
                    + " seconds");

            eventQueue.enqueue(new TimeoutEvent());
            eventTask.run();
            eventTask.stop();
            stopSession();
        }
    }


    /**
     * Stores both values in the lanviza.endpoint preferences that readEndpoint reads. apply writes
     * them asynchronously.
     */
    void saveEndpoint(Context context, String address, String expiryDate) {
        Context applicationContext = context.getApplicationContext();
        SharedPreferences preferences = applicationContext.getSharedPreferences("lanviza.endpoint", Context.MODE_PRIVATE);
        preferences.edit()
                .putString(ApiConstants.ENDPOINT_PREF_KEY, address)
                .putString(ApiConstants.ENDPOINT_EXPIRY_PREF_KEY, expiryDate)
                .apply();
    }

    /**
     * Returns early while a session is active and canStart is true, and when INTERNET is not
     * granted. Otherwise it loads the stored endpoint, rebuilds the client, registers lifecycle
     * tracking once and starts a session.
     */
    public void begin(Context context, String appToken, Map params) {
        if (sessionPolicy.isSessionActive() && canStart) {
            logVerbose("Can't call begin, try calling LanviZa.stop() before");
            return;
        }

        if (context.checkCallingOrSelfPermission("android.permission.INTERNET") != PackageManager.PERMISSION_GRANTED) {
            Log.e(LogTags.TAG, "INTERNET permission is not granted, cannot use SDK");
            return;
        }

        String readEndpoint = readEndpoint(context, serverUrl);
        serverUrl = readEndpoint;

        this.apiClient = this.endpointFactory.createApiClient(readEndpoint);
        this.appToken = appToken;

        if (lifecycleTracker == null) {
            lifecycleTracker = new ActivityTracker(context, activityListener);
            // Lifecycle callbacks need API level 14, so on older devices the tracker is created
            // but not registered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Application application = (Application) context.getApplicationContext();
                application.registerActivityLifecycleCallbacks(lifecycleTracker);
            }
        }

        startSessionInternal(context, null, params);
    }

    public void onLocation(Location location) {
        // Locations are used only after a start has created the monitor, and only when the options
        // enable GPS.
        if (sessionOptions != null && locationHook != null && sessionOptions.getGpsEnabled()) {
            locationHook.updateLocation(location);
            locationHook.collect();
        }
    }

    public void maskView(View view) {
        viewMasker.hideView(view);
    }

    /**
     * Options set before the feedback manager exists are kept and applied later by initFeedbackUi.
     */
    public void setFeedbackOptions(FeedbackOptions options) {
        feedbackOptions = options;

        if (feedbackUi != null) {
            feedbackUi.setOptions(feedbackOptions);
        }
    }

    public void addSessionListener(SessionStateListener sessionStateListener) {
        if (!sessionListeners.contains(sessionStateListener)) {
            sessionListeners.add(sessionStateListener);
        }
    }

    public void setLogEventFilter(LanviZa.LogEventFilter filter) {
        this.logEventFilter = filter;
    }

    /**
     * Replaces only the factory. The client is rebuilt the next time begin, setServerUrl or
     * setFeedbackEndpoint runs, and the next successful start passes the factory to the recorder.
     */
    public void setEndpointFactory(EndpointFactory endpointFactory) {
        this.endpointFactory = endpointFactory;
    }

    public void addFile(File file) {
        hookManager.notifyFileReady(file);
    }

    public void setSecureViewId(Integer value) {
        viewMasker.addId(value);
    }

    /**
     * Source of the identity ids that buildRequestParams joins into every request.
     */
    private final IdentityBuffer identityBuffer = new IdentityBuffer();

    /**
     * Records an Event(18) with the name only when it differs from the current one. While the
     * stored name is null, every call records, even one with a null name.
     */
    public void setUserName(String name) {
        if (this.userName == null
                || !this.userName.equals(name)) {

            this.userName = name;

            Map<String, String> parameter = new HashMap<String, String>(2);
            parameter.put("name", name);
            Event event = new Event(18, parameter);
            eventQueue.enqueue(event);
        }
    }

    /**
     * Holds masked views and secure ids. maskView, setSecureViewId and secure-tag log lines fill
     * it; the view scan and sessionPolicy read it.
     */
    private SecureViewSet viewMasker = new SecureViewSet();

    /**
     * Adds some identity- related correlation ids to SDK
     */
    public void setCorrelationId(String key, Map values) {
        userIdentity.setCorrelationId(key, values);
    }

    public boolean setAttribute(String key, String value) {
        return userIdentity.setAttribute(key, value);
    }

    public void logException(Throwable exception) {
        hookManager.notifyError(exception);
    }

    /**
     * Requires an active session, and times are wall-clock milliseconds. The timestamp is whole
     * seconds from the session start, so a call starting 12,500 ms in gives 12. responseTime is
     * endTime minus startTime, and errorCode is always -1.
     */
    public void trackNetworkEvent(URI uri, String method, int responseCode, long startTime, long endTime, long sent, long received, String errorMessage) {

        if (!sessionPolicy.isSessionActive()) {
            Log.d(LogTags.TAG, "networkEvent can't be added, try to call LanviZa.begin() before");
            return;
        }

        Map<String, String> parameters = new HashMap<String, String>(2);
        parameters.put("errorCode", "-1");
        parameters.put("errorMessage", errorMessage);
        parameters.put("host", uri.getHost());
        parameters.put("method", method);
        parameters.put("received", String.valueOf(received));
        parameters.put("responseCode", String.valueOf(responseCode));
        parameters.put("responseTime", String.valueOf(endTime - startTime));
        parameters.put("sent", String.valueOf(sent));
        parameters.put("url", uri.toString());

        long elapsedMs = startTime - sessionStartTime;

        Event event = new Event(24, parameters);
        event.setTimestamp(elapsedMs / 1000L);

        eventQueue.enqueue(event);
    }

    /**
     * Unlike setEndpointFactory, this rebuilds the client at once for the current server URL.
     */
    public void setFeedbackEndpoint(EndpointFactory endpointFactory) {
        this.endpointFactory = endpointFactory;
        this.apiClient = this.endpointFactory.createApiClient(serverUrl);
    }

    /**
     * The timestamp is seconds since the start as a float, so 2,500 ms gives 2.5. The session id
     * is whatever the current recorder holds.
     */
    public void sendFeedback(String message) {
        float timestamp = (float) (System.currentTimeMillis() - sessionStartTime) / 1000.0f;

        RequestParams params = buildRequestParams();
        params.put("sessionToken", sessionData.getSessionId());
        params.put("text", message);
        params.put("timestamp", String.valueOf(timestamp));

        apiClient.sendFeedback(params, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                logVerbose("Nice! Feedback sent " + response);
            }

            @Override
            public void onError(Throwable cause, String defaultValue) {
                logError("Failed to send user feedback: " + defaultValue, cause);
            }
        });
    }

    /**
     * Bypasses the LogListener filters and start-time check. The event has level V, the value as
     * tag and extras as payload, timed in seconds, so 1,234 ms gives 1.234. Failures are ignored.
     */
    public void trackCustomEvent(String value, String extras) {
        try {
            if (eventQueue != null) {
                long currentTimeMillis = System.currentTimeMillis();
                eventQueue.enqueue(new LogEvent((currentTimeMillis - sessionStartTime) / 1000.0, "V", value, extras));
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Stops feedback, hooks and screenshots until resume. resumeCapture returns early while paused
     * is set.
     */
    public void pause() {
        paused = true;
        suspendCapture();
    }

    /**
     * Enqueues an Event(25) named by the value, with no session check.
     */
    public void trackScreen(String value) {

        Map<String, String> parameterMap = new HashMap<String, String>(1);
        parameterMap.put("name", value);

        Event event = new Event(25, parameterMap);
        eventQueue.enqueue(event);
    }

    public void resume() {
        // Clears the pause flag. Capture resumes only if the app is also in the foreground.
        paused = false;
        resumeCapture();
    }

    public void setUserId(String value) {
        userIdentity.setUserId(value);
    }

    /**
     * Runs one screenshot capture on the caller's thread when screenshots are set up.
     */
    public void runScreenshot() {
        if (screenshotTask != null) {
            screenshotTask.run();
        }
    }

    /**
     * Normalizes the URL before storing it, then rebuilds the client with the current endpoint
     * factory.
     */
    public void setServerUrl(String serverUrl) {
        this.serverUrl = normalizeUrl(serverUrl);
        this.apiClient = endpointFactory.createApiClient(this.serverUrl);
    }

    /**
     * Returns the stored endpoint, or the fallback when none is stored or when its expiry date has
     * passed or cannot be parsed. With no expiry stored, the stored address is used with no time
     * limit.
     */
    String readEndpoint(Context context, String fallbackAddress) {
        Context applicationContext = context.getApplicationContext();
        SharedPreferences preferences = applicationContext.getSharedPreferences("lanviza.endpoint", Context.MODE_PRIVATE);
        String endpointAddress = preferences.getString(ApiConstants.ENDPOINT_PREF_KEY, fallbackAddress);
        String expiryDate = preferences.getString(ApiConstants.ENDPOINT_EXPIRY_PREF_KEY, null);

        if (expiryDate != null) {
            try {
                Date parsedDate = DATE_FORMAT.parse(expiryDate);
                boolean isExpired = new Date().after(parsedDate);
                if (isExpired) {
                    endpointAddress = fallbackAddress;
                }
            } catch (Exception ignored) {
                endpointAddress = fallbackAddress;
            }
        }

        return endpointAddress;
    }

    public void endSession() {

        // Tracks an end event only when a session is active, then stops the session in every case.
        if (sessionPolicy.isSessionActive()) {
            eventQueue.trackEventType(19);
        }

        stopSession();
    }

    SessionError sessionError;

    /**
     * Begins a start attempt and returns before the reply arrives; onStartResponse finishes it.
     * The method closes the canStart gate, resets the start time and event queue, and prepares the
     * collectors that need a context.
     */
    void startSessionInternal(Context context, String origSessId, Map params) {
        if (!canStart) {
            logVerbose("Can't call more than 1 startSession in parallel");
            return;
        }

        logVerbose("TF Server: " + serverUrl);

        canStart = false;

        String message = "Starting new session, " + this + ", Previous Session Url = " + origSessId + ". 1.6.2";

        logVerbose(message);

        sessionStartTime = System.currentTimeMillis();
        // A fresh queue is created on each attempt. The monitor and task created after this point
        // get it, and sessionPolicy returns it.
        eventQueue = new EventQueue();

        appContext = context.getApplicationContext();
        hookManager.notifyStopped();

        // origSessId is the URL of a session stopped earlier, recorded on the new queue as
        // previousSessionUrl.
        if (origSessId != null) {
            eventQueue.trackEvent(18, "previousSessionUrl", origSessId);
        }

        // Uses the class name of the passed context as the initial user name.
        setUserName(context.getClass().getName());
        DefaultCrashHandler.install(this);


        // Crash reports and other reports stored in the files directory by earlier runs are resent
        // through the current client.
        errorReporter = new StackTraceStore(apiClient, sessionPolicy.getFilesDirPath());
        errorReporter.resendStoredStackTraces();
        PendingReports.send(sessionPolicy.getFilesDirPath(), apiClient);

        systemServices = new SystemServices(appContext);
        NetworkState.init(systemServices.connectivityManager, systemServices.wifiManager);

        eventTask = new EventTask();
        locationHook = new LocationMonitor(eventQueue, systemServices.locationManager);

        eventQueue.setStoragePath(sessionPolicy.getFilesDirPath());
        // Cached options are applied before the request so the queue config and feedback UI exist
        // while the reply is pending. The reply's options replace them later.
        String options = readCachedOptions(appContext);
        if (options != null) {
            Log.d(LogTags.TAG, "Cached options was found '" + options + "'");
            applyOptions(options);
        }

        initFeedbackUi();

        RequestParams requestParams = buildRequestParams();
        requestParams.put(ApiConstants.SESSION_START_KEY, String.valueOf(sessionStartTime));
        requestParams.put(ApiConstants.DEVICE_DATA_KEY, sessionPolicy.getDeviceData().toString());
        requestParams.put(ApiConstants.INSTALL_ID_KEY, AppInfo.getInstallId(appContext));

        String connectionState = NetworkState.isWifiConnected() ? "on" : "off";
        requestParams.put("wifi", connectionState);

        requestParams.put("identity", userIdentity.toIdentifyJson());


        // The metrics entry must be a String; any other type fails the cast.
        if (params != null && params.containsKey("metrics")) {
            requestParams.put("metrics", (String) params.get("metrics"));
        }

        apiClient.sendDefault(requestParams, startCallback);
    }

    void unregisterLifecycleCallbacks() {
        // Does nothing before the first start, while appContext is still null.
        if (appContext != null) {
            ((Application) appContext.getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycleTracker);
        }
    }

    /**
     * Lets package callers check whether a new start would be accepted.
     */
    boolean canStart() {
        return canStart;
    }

}
