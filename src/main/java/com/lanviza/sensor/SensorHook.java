package com.lanviza.sensor;

import android.app.ActivityManager;
import android.os.Process;
import android.os.SystemClock;

import com.lanviza.event.Event;
import com.lanviza.events.EventQueue;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the app's CPU use since the last collect (percent of one core), the device's available
 * memory (kB) and whether the system counts it as low, whenever any of them changes.
 */
public class SensorHook extends Collector {

    private final ActivityManager activityManager;
    private final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    private long lastCpuMs;
    private long lastWallMs;
    private long lastCpuPercent = -1;
    private long lastAvailKb = -1;
    private boolean lastLowMemory = false;

    public SensorHook(EventQueue sink, ActivityManager activityManager) {
        super(sink);
        this.activityManager = activityManager;
        lastCpuMs = Process.getElapsedCpuTime();
        lastWallMs = SystemClock.elapsedRealtime();
    }

    @Override
    public void collect() {
        long cpuMs = Process.getElapsedCpuTime();
        long wallMs = SystemClock.elapsedRealtime();
        long cpuPercent = wallMs > lastWallMs ? (cpuMs - lastCpuMs) * 100 / (wallMs - lastWallMs) : 0;
        lastCpuMs = cpuMs;
        lastWallMs = wallMs;

        activityManager.getMemoryInfo(memoryInfo);
        long availKb = memoryInfo.availMem / 1024;
        boolean lowMemory = memoryInfo.lowMemory;

        if (cpuPercent == lastCpuPercent && availKb == lastAvailKb && lowMemory == lastLowMemory) {
            return;
        }
        lastCpuPercent = cpuPercent;
        lastAvailKb = availKb;
        lastLowMemory = lowMemory;

        Map<String, Object> props = new HashMap<String, Object>(3);
        props.put("cpu", cpuPercent);
        props.put("availMem", availKb);
        props.put("lowMemory", lowMemory);
        getSink().enqueue(new Event(10, props));
    }
}
