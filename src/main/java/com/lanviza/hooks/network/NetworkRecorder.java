package com.lanviza.hooks.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanviza.lifecycle.Session;
import com.lanviza.lifecycle.SessionListener;

import org.json.JSONObject;

/**
 * While a session runs, hands the queued events to the uploader as soon as the device is connected
 * again, instead of waiting for the queue's next retry.
 */
public class NetworkRecorder extends SessionListener {

    private final Session session;
    private Context context;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        @SuppressWarnings("deprecation")
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnected() && session.isSessionActive()) {
                session.getEventQueue().flush();
            }
        }
    };

    public NetworkRecorder(Session session) {
        this.session = session;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onConfigLoaded(Context context, JSONObject reply) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
            this.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * The session is being stopped.
     */
    @Override
    public void onResumed() {
        if (context != null) {
            context.unregisterReceiver(receiver);
            context = null;
        }
    }
}
