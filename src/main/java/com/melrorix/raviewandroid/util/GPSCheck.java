/*
 * Receives the system location-providers-changed broadcast and re-sends it inside the process as
 * BroadcastUtils.ACTION_GPS_ACCESS with no extras, for local receivers to handle.
 */
package com.melrorix.raviewandroid.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GPSCheck extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equalsIgnoreCase(BroadcastUtils.GPS_ACCESS)) {
            BroadcastUtils.broadcastLocationAction(context, null);
        }
    }
}
