package com.lanviza;

import android.content.Context;
import android.location.Location;
import android.view.View;

import com.lanviza.network.client.EndpointFactory;
import com.lanviza.session.SessionManager;

import java.io.File;
import java.net.URI;
import java.util.Map;

/**
 * The library's entry point for a host app: static calls on the one SessionManager of the
 * process. A host calls begin(context, appToken) once, from its Application or first Activity.
 */
public class LanviZa {

    /**
     * Decides which logcat lines are recorded; a line is dropped when accept returns false.
     */
    public interface LogEventFilter {
        boolean accept(String level, String tag, String payload);
    }

    private static SessionManager sessionManager = new SessionManager();

    private LanviZa() {
    }

    /**
     * Starts a session with the app token; a wrong token gives no session.
     */
    public static void begin(Context context, String appToken) {
        sessionManager.begin(context, appToken);
    }

    /**
     * As begin(context, appToken); a "metrics" entry of params (a String) goes with the start.
     */
    public static void begin(Context context, String appToken, Map params) {
        sessionManager.begin(context, appToken, params);
    }

    /**
     * Ends the session; the next begin starts a new one.
     */
    public static void stop() {
        sessionManager.endSession();
    }

    public static void pause() {
        sessionManager.pause();
    }

    public static void resume() {
        sessionManager.resume();
    }

    public static void setUserId(String userId) {
        sessionManager.setUserId(userId);
    }

    /**
     * @return true if the attribute was added or changed
     */
    public static boolean setAttribute(String key, String value) {
        return sessionManager.setAttribute(key, value);
    }

    /**
     * The user id with attributes; takes effect once.
     */
    public static void setCorrelationId(String userId, Map attributes) {
        sessionManager.setCorrelationId(userId, attributes);
    }

    public static void setUserName(String name) {
        sessionManager.setUserName(name);
    }

    /**
     * The view is blanked in every screenshot.
     */
    public static void maskView(View view) {
        sessionManager.maskView(view);
    }

    /**
     * Views with this id are blanked in every screenshot.
     */
    public static void setSecureViewId(Integer id) {
        sessionManager.setSecureViewId(id);
    }

    public static void runScreenshot() {
        sessionManager.runScreenshot();
    }

    public static void trackScreen(String name) {
        sessionManager.trackScreen(name);
    }

    public static void trackCustomEvent(String name, String extras) {
        sessionManager.trackCustomEvent(name, extras);
    }

    public static void trackNetworkEvent(URI uri, String method, int responseCode, long startTime, long endTime, long sent, long received, String errorMessage) {
        sessionManager.trackNetworkEvent(uri, method, responseCode, startTime, endTime, sent, received, errorMessage);
    }

    public static void onLocation(Location location) {
        sessionManager.onLocation(location);
    }

    public static void setLogEventFilter(LogEventFilter filter) {
        sessionManager.setLogEventFilter(filter);
    }

    public static void logException(Throwable exception) {
        sessionManager.logException(exception);
    }

    public static void setFeedbackOptions(FeedbackOptions options) {
        sessionManager.setFeedbackOptions(options);
    }

    public static void sendFeedback(String message) {
        sessionManager.sendFeedback(message);
    }

    public static void addSessionListener(SessionStateListener listener) {
        sessionManager.addSessionListener(listener);
    }

    /**
     * The address of the running session, or null.
     */
    public static String getSessionUrl() {
        return sessionManager.getSessionUrl();
    }

    public static void addFile(File file) {
        sessionManager.addFile(file);
    }

    public static void setServerUrl(String serverUrl) {
        sessionManager.setServerUrl(serverUrl);
    }

    public static void setEndpointFactory(EndpointFactory endpointFactory) {
        sessionManager.setEndpointFactory(endpointFactory);
    }

    public static void setFeedbackEndpoint(EndpointFactory endpointFactory) {
        sessionManager.setFeedbackEndpoint(endpointFactory);
    }
}
