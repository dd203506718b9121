package com.lanviza;

/**
 * Told each time a session starts, once recording is running.
 */
public interface SessionStateListener {

    /**
     * @param sessionUrl the address of the new session, or null when the server gave none
     */
    void onSessionStarted(String sessionUrl);
}
