package com.lanviza.sensor;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.lanviza.event.Event;
import com.lanviza.events.EventQueue;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the call state (TelephonyManager.CALL_STATE_*) and the signal level (0 to 4, -1 before
 * the first reading) whenever either changes. The signal comes from a listener, so the hook must be
 * built on a thread with a Looper. The caller checks READ_PHONE_STATE.
 */
public class PhoneStateHook extends Collector {

    private final TelephonyManager telephonyManager;
    private volatile int signalLevel = -1;
    private int lastCallState = -1;
    private int lastSignalLevel = -1;

    public PhoneStateHook(EventQueue sink, TelephonyManager telephonyManager) {
        super(sink);
        this.telephonyManager = telephonyManager;
        telephonyManager.listen(new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                signalLevel = signalStrength.getLevel();
            }
        }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void collect() {
        int callState = telephonyManager.getCallState();
        int level = signalLevel;
        if (callState == lastCallState && level == lastSignalLevel) {
            return;
        }
        lastCallState = callState;
        lastSignalLevel = level;

        Map<String, Integer> props = new HashMap<String, Integer>(2);
        props.put("callState", callState);
        props.put("signal", level);
        getSink().enqueue(new Event(9, props));
    }
}
