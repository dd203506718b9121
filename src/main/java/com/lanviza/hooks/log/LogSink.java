package com.lanviza.hooks.log;

/**
 * Receives the log entries a LogReader reads.
 */
public interface LogSink {

    /**
     * @param timeMs wall-clock milliseconds of the entry
     * @param level one letter: V, D, I, W, E, F
     */
    void onLog(long timeMs, String level, String tag, String payload);

    /**
     * The reader could not start or its source ended; nothing more will come from it.
     */
    void onLogFailed();
}
