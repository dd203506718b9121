/*
 * Queues a type 16 event whenever the active network type changes between none, mobile and Wi-Fi,
 * checked each time collect runs.
 */
package com.lanviza.sensor;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.event.Event;
import com.lanviza.events.EventQueue;

import java.util.HashMap;

public class NetworkMonitor extends Collector {

    private final static int MOBILE_TYPE = ConnectivityManager.TYPE_MOBILE;
    private final static int WIFI_TYPE = ConnectivityManager.TYPE_WIFI;
    private final static int NONE_TYPE = -1;

    /**
     * Static, so all instances share it. The start value -2 matches no type, so the first collect
     * that sees none, mobile or Wi-Fi reports it.
     */
    private static int lastType = -2;

    private final ConnectivityManager connectivityManager;

    public NetworkMonitor(EventQueue sink, ConnectivityManager connectivityManager) {
        super(sink);
        this.connectivityManager = connectivityManager;
        // Collecting in the constructor queues the current state at once.
        this.collect();
    }

    private void sendTypeChange(int type) {
        HashMap<String, Integer> properties = new HashMap<String, Integer>(1);
        properties.put("type", type);
        Event e = new Event(16, properties);
        getSink().enqueue(e);
    }

    @Override
    public void collect() {

        NetworkInfo info = null;
        try {
            // A failed lookup is treated as no network.
            info = connectivityManager.getActiveNetworkInfo();
        } catch (Throwable e) {
            Log.d(LogTags.TAG, "CTS: " + e.getMessage());
        }

        int type = NONE_TYPE;
        if (info != null) {
            type = info.getType();
        }

        if (type != lastType) {
            // Other network types send no event but still become lastType.
            switch (type) {
                case NONE_TYPE:
                    sendTypeChange(14);
                    break;
                case MOBILE_TYPE:
                    sendTypeChange(13);
                    break;
                case WIFI_TYPE:
                    sendTypeChange(12);
                    break;
            }
            lastType = type;
        }
    }
}
