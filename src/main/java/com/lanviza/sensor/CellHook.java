package com.lanviza.sensor;

import android.net.TrafficStats;

import com.lanviza.event.Event;
import com.lanviza.events.EventQueue;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the bytes the device received and sent over the cellular network since the last report,
 * whenever there were any. Counting starts at construction.
 */
public class CellHook extends Collector {

    private long lastRxBytes;
    private long lastTxBytes;

    public CellHook(EventQueue sink) {
        super(sink);
        lastRxBytes = TrafficStats.getMobileRxBytes();
        lastTxBytes = TrafficStats.getMobileTxBytes();
    }

    @Override
    public void collect() {
        long rxBytes = TrafficStats.getMobileRxBytes();
        long txBytes = TrafficStats.getMobileTxBytes();
        if (rxBytes == lastRxBytes && txBytes == lastTxBytes) {
            return;
        }

        // A counter that went down (reset) reports zero.
        Map<String, Long> props = new HashMap<String, Long>(2);
        props.put("rx", Math.max(rxBytes - lastRxBytes, 0));
        props.put("tx", Math.max(txBytes - lastTxBytes, 0));
        getSink().enqueue(new Event(3, props));

        lastRxBytes = rxBytes;
        lastTxBytes = txBytes;
    }
}
