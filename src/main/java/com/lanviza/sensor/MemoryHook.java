package com.lanviza.sensor;

import android.os.Debug;

import com.lanviza.event.Event;
import com.lanviza.events.EventQueue;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the app's memory in use (Java heap and native heap, in kB) whenever it changes.
 */
public class MemoryHook extends Collector {

    private long lastHeapKb = -1;
    private long lastNativeKb = -1;

    public MemoryHook(EventQueue sink) {
        super(sink);
    }

    @Override
    public void collect() {
        Runtime runtime = Runtime.getRuntime();
        long heapKb = (runtime.totalMemory() - runtime.freeMemory()) / 1024;
        long nativeKb = Debug.getNativeHeapAllocatedSize() / 1024;
        if (heapKb == lastHeapKb && nativeKb == lastNativeKb) {
            return;
        }
        lastHeapKb = heapKb;
        lastNativeKb = nativeKb;

        Map<String, Long> props = new HashMap<String, Long>(2);
        props.put("heap", heapKb);
        props.put("native", nativeKb);
        getSink().enqueue(new Event(4, props));
    }
}
