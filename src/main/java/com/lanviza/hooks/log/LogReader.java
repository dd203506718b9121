package com.lanviza.hooks.log;

import android.util.Log;

import com.lanviza.LogTags;

import java.io.IOException;

/**
 * Reads log entries on its own thread and passes them to a sink. While paused, entries are read
 * and dropped. When the source fails or ends before stop(), the sink is told once.
 */
public abstract class LogReader {

    private final LogSink sink;
    private volatile boolean stopped = false;
    private volatile boolean paused = false;
    private Thread thread;

    protected LogReader(LogSink sink) {
        this.sink = sink;
    }

    /**
     * Reads entries until the source ends or the reader is stopped; each entry goes to
     * {@link #deliver}.
     */
    protected abstract void read() throws IOException;

    /**
     * Ends the source, so that a blocked read() returns.
     */
    protected abstract void close();

    protected boolean isStopped() {
        return stopped;
    }

    protected void deliver(long timeMs, String level, String tag, String payload) {
        if (!paused && !stopped) {
            sink.onLog(timeMs, level, tag, payload);
        }
    }

    public void start() {
        thread = new Thread("lanviza-log-reader") {
            @Override
            public void run() {
                try {
                    read();
                } catch (Throwable t) {
                    Log.v(LogTags.TAG, "Log reader failed", t);
                }
                if (!stopped) {
                    sink.onLogFailed();
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        stopped = true;
        close();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
