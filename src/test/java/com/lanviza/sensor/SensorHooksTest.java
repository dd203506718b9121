package com.lanviza.sensor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.lanviza.event.Event;
import com.lanviza.events.EventQueue;
import com.lanviza.hooks.monitor.EventTask;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The telemetry hooks as the session's EventTask runs them: each queues an event when its source
 * changes, and none while the source stays the same or the task is paused.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorHooksTest {

    private final EventQueue queue = new EventQueue();
    private final EventTask task = new EventTask();
    private TelephonyManager telephony;
    private WifiManager wifi;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    private JSONObject lastProperties(int type) throws Exception {
        List events = queue.getPendingEvents();
        for (int i = events.size() - 1; i >= 0; i--) {
            JSONObject json = ((Event) events.get(i)).toJson();
            if (json.getInt("type") == type) {
                return json.getJSONObject("properties");
            }
        }
        return null;
    }

    @Test
    public void telephonyHooksReportNetworkTypeAndCallStateChanges() throws Exception {
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
        task.addHook(new NetworkStateHook(queue, telephony));
        task.addHook(new PhoneStateHook(queue, telephony));

        task.run();
        assertEquals(2, queue.getPendingEvents().size());
        assertEquals(TelephonyManager.NETWORK_TYPE_UMTS, lastProperties(5).getInt("networkType"));
        assertEquals(TelephonyManager.CALL_STATE_IDLE, lastProperties(9).getInt("callState"));

        task.run();
        assertEquals(2, queue.getPendingEvents().size());

        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        task.run();
        assertEquals(4, queue.getPendingEvents().size());
        assertEquals(TelephonyManager.NETWORK_TYPE_LTE, lastProperties(5).getInt("networkType"));
        assertEquals(TelephonyManager.CALL_STATE_RINGING, lastProperties(9).getInt("callState"));
    }

    @Test
    public void wifiAndCellHooksReportSignalAndMobileTraffic() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(-50);
        shadowOf(info).setLinkSpeed(72);
        shadowOf(wifi).setConnectionInfo(info);
        ShadowTrafficStats.setMobileRxBytes(1000);
        ShadowTrafficStats.setMobileTxBytes(200);
        task.addHook(new WifiHook(queue, wifi));
        task.addHook(new CellHook(queue));

        task.run();
        assertEquals(1, queue.getPendingEvents().size());
        assertEquals(-50, lastProperties(11).getInt("rssi"));
        assertEquals(72, lastProperties(11).getInt("linkSpeed"));

        // a weaker signal and 500 bytes received over the cellular network
        shadowOf(info).setRssi(-90);
        ShadowTrafficStats.setMobileRxBytes(1500);
        task.run();
        assertEquals(3, queue.getPendingEvents().size());
        assertEquals(-90, lastProperties(11).getInt("rssi"));
        assertEquals(500, lastProperties(3).getLong("rx"));
        assertEquals(0, lastProperties(3).getLong("tx"));
    }

    @Test
    public void pausedOrStoppedTaskCollectsNothing() throws Exception {
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
        task.addHook(new NetworkStateHook(queue, telephony));

        task.pause();
        task.run();
        assertEquals(0, queue.getPendingEvents().size());

        task.resume();
        task.run();
        assertEquals(1, queue.getPendingEvents().size());

        task.stop();
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        task.run();
        assertEquals(1, queue.getPendingEvents().size());
    }
}
