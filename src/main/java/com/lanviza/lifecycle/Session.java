package com.lanviza.lifecycle;

import com.lanviza.events.EventQueue;
import com.lanviza.network.client.ApiClient;
import com.lanviza.network.client.EndpointFactory;
import com.lanviza.options.Config;
import com.lanviza.screenshot.SecureViewSet;
import com.lanviza.session.Recorder;
import com.lanviza.session.SessionStore;

import org.json.JSONObject;

/**
 * The running session as the library's parts see it. SessionManager implements it.
 */
public interface Session {

    boolean isCrashing();

    /**
     * Settings of the last start reply; null before the first reply.
     */
    SessionStore getSessionStore();

    /**
     * Holds the session id (the server's session token), the upload client and the last
     * screenshot.
     */
    Recorder getRecorder();

    String getFilesDirPath();

    JSONObject getDeviceData();

    /**
     * True while there is a session id and the session length cap has not passed.
     */
    boolean isSessionActive();

    long getSessionStartTime();

    /**
     * The session URL of the start reply.
     */
    String getSessionUrl();

    String getUserName();

    String getServerUrl();

    String getUserId();

    String getAppToken();

    String getPlatform();

    String getVersionCode();

    String getVersionName();

    String getAppName();

    String getBundleIdentifier();

    String getTesterIdOrNull();

    Config getSessionOptions();

    EndpointFactory getEndpointFactory();

    ApiClient getApiClient();

    EventQueue getEventQueue();

    SecureViewSet getSecureViewSet();

    /**
     * Class name of the activity resumed last, or null before the first one.
     */
    String getCurrentActivityName();
}
