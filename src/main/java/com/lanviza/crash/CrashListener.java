package com.lanviza.crash;

/**
 * Receives the first uncaught exception of the process from DefaultCrashHandler, before the
 * previously installed handler gets it.
 */
public interface CrashListener {

    void onCrash(Thread thread, Throwable throwable);
}
