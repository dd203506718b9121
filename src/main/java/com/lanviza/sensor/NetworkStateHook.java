package com.lanviza.sensor;

import android.telephony.TelephonyManager;

import com.lanviza.event.Event;
import com.lanviza.events.EventQueue;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the cellular network type (TelephonyManager.NETWORK_TYPE_*) and data state
 * (TelephonyManager.DATA_*) whenever either changes. The first collect() always reports.
 */
public class NetworkStateHook extends Collector {

    private final TelephonyManager telephonyManager;
    private int lastNetworkType = -1;
    private int lastDataState = -1;

    public NetworkStateHook(EventQueue sink, TelephonyManager telephonyManager) {
        super(sink);
        this.telephonyManager = telephonyManager;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void collect() {
        int networkType = telephonyManager.getNetworkType();
        int dataState = telephonyManager.getDataState();
        if (networkType == lastNetworkType && dataState == lastDataState) {
            return;
        }
        lastNetworkType = networkType;
        lastDataState = dataState;

        Map<String, Integer> props = new HashMap<String, Integer>(2);
        props.put("networkType", networkType);
        props.put("dataState", dataState);
        getSink().enqueue(new Event(5, props));
    }
}
