package com.lanviza.sensor;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lanviza.event.Event;
import com.lanviza.events.EventQueue;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the Wi-Fi signal (dBm and level 0 to 4) and link speed (Mbps) whenever one of them
 * changes. The caller checks ACCESS_WIFI_STATE.
 */
public class WifiHook extends Collector {

    private static final int LEVELS = 5;

    private final WifiManager wifiManager;
    private int lastRssi = Integer.MIN_VALUE;
    private int lastLinkSpeed = Integer.MIN_VALUE;

    public WifiHook(EventQueue sink, WifiManager wifiManager) {
        super(sink);
        this.wifiManager = wifiManager;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void collect() {
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null) {
            return;
        }
        int rssi = info.getRssi();
        int linkSpeed = info.getLinkSpeed();
        if (rssi == lastRssi && linkSpeed == lastLinkSpeed) {
            return;
        }
        lastRssi = rssi;
        lastLinkSpeed = linkSpeed;

        Map<String, Integer> props = new HashMap<String, Integer>(3);
        props.put("rssi", rssi);
        props.put("level", WifiManager.calculateSignalLevel(rssi, LEVELS));
        props.put("linkSpeed", linkSpeed);
        getSink().enqueue(new Event(11, props));
    }
}
