/*
 * Reports the bytes this app's uid received and sent since the previous collect as type 13 events.
 * The constructor reads the starting counters, and addOffset adds bytes to leave out of later
 * reports.
 */
package com.lanviza.sensor;

import android.net.TrafficStats;
import android.os.Process;

import com.lanviza.event.Event;
import com.lanviza.events.EventQueue;

import java.util.HashMap;
import java.util.Map;

public class TrafficMonitor extends Collector{

    private long lastRxBytes = -1;
    private long lastTxBytes = -1;
    /**
     * Bytes still to subtract from future deltas. addOffset adds to them, and they carry over when
     * a delta is too small to absorb them.
     */
    private long rxOffset = 0;
    private long txOffset = 0;
    private int uid;

    public TrafficMonitor(EventQueue sink) {
        super(sink);
        uid = Process.myUid();
        lastRxBytes = TrafficStats.getUidRxBytes(uid);
        lastTxBytes = TrafficStats.getUidTxBytes(uid);
    }

    @Override
    public void collect() {
        long rxBytes = TrafficStats.getUidRxBytes(uid);
        long txBytes = TrafficStats.getUidTxBytes(uid);

        // When nothing changed, no event is queued and the offsets are kept for a later delta.
        if (rxBytes == lastRxBytes && txBytes == lastTxBytes) {
            lastRxBytes = rxBytes;
            lastTxBytes = txBytes;
            return; // no changes in stats
        }

        long relativeRx = rxBytes - lastRxBytes;
        long relativeTx = txBytes - lastTxBytes;

        // A negative delta, as when a counter drops, counts as 0.
        long diffRx = Math.max(relativeRx, 0);
        long diffTx = Math.max(relativeTx, 0);

        // With a delta of 300 and an rxOffset of 500, 0 is reported and 200 carries over. A
        // following delta of 350 then reports 150 and clears the offset.
        diffRx -= rxOffset;
        if (diffRx < 0) {
            rxOffset = -diffRx;
            diffRx = 0;
        } else {
            rxOffset = 0;
        }

        diffTx -= txOffset;
        if (diffTx < 0) {
            txOffset = -diffTx;
            diffTx = 0;
        } else {
            txOffset = 0;
        }

        Map<String, Long> properties = new HashMap<String, Long>(2);
        properties.put("rx", diffRx);
        properties.put("tx", diffTx);

        Event e = new Event(13, properties);
        getSink().enqueue(e);

        lastRxBytes = rxBytes;
        lastTxBytes = txBytes;
    }

    public void addOffset(long bytesRx, long bytesTx) {
        rxOffset += bytesRx;
        txOffset += bytesTx;
    }

}
