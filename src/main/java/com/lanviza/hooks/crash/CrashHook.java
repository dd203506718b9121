package com.lanviza.hooks.crash;

import com.lanviza.crash.StackTraceStore;
import com.lanviza.lifecycle.Session;
import com.lanviza.lifecycle.SessionListener;

/**
 * Sends the exceptions the app logs (LanviZa.logException) as crashes of the session: saved first
 * with StackTraceStore, so one that can't be sent now goes out at the next start. Uncaught ones
 * reach the session through DefaultCrashHandler.
 */
public class CrashHook extends SessionListener {

    private final Session session;

    public CrashHook(Session session) {
        this.session = session;
    }

    @Override
    public void onError(Throwable throwable) {
        if (!session.isSessionActive()) {
            return;
        }
        new StackTraceStore(session.getApiClient(), session.getFilesDirPath())
                .sendCrash(session.getRecorder().getSessionId(), throwable);
    }
}
