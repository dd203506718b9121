package com.lanviza.hooks.monitor;

import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.sensor.Collector;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs every collector once per run (the session's timer runs it every second). Paused, it
 * collects nothing; stopped, it collects nothing again.
 */
public class EventTask extends java.util.TimerTask {

    private final List<Collector> hooks = new CopyOnWriteArrayList<Collector>();
    private volatile boolean paused = false;
    private volatile boolean stopped = false;

    public void addHook(Collector hook) {
        hooks.add(hook);
    }

    @Override
    public void run() {
        if (paused || stopped) {
            return;
        }
        for (Collector hook : hooks) {
            try {
                hook.collect();
            } catch (Throwable t) {
                // The timer is shared with the other session tasks, which one failing hook must
                // not end.
                Log.v(LogTags.TAG, "Hook failed: " + hook, t);
            }
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void stop() {
        stopped = true;
        cancel();
    }
}
