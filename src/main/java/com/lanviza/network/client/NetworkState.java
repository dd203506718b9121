/*
 * Reports whether Wi-Fi or mobile data is connected, using a ConnectivityManager that init must
 * supply first. Each result is stored in static fields along with its check time, so calls within
 * one second reuse the last answer instead of querying the system again.
 */
package com.lanviza.network.client;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetworkState {

    private static final long CHECK_INTERVAL_MS = 1000L;

    private static ConnectivityManager connectivityManager = null;
    private static WifiManager wifiManager = null;

    private static long lastWifiCheck = 0;
    private static long lastMobileCheck = 0;

    private static boolean wifiConnected = false;
    private static boolean mobileConnected = false;

    public static void init(ConnectivityManager connectivity, WifiManager wifi) {
        connectivityManager = connectivity;
        wifiManager = wifi;
    }

    public static boolean isWifiConnected() {
        try {

            final long currentTime = System.currentTimeMillis();
            // Example: after a check at time 5000, a call at 5800 returns the stored value, while
            // a call at 6000 queries again.
            if ((currentTime - lastWifiCheck < CHECK_INTERVAL_MS)) {
                return wifiConnected;
            }

            // The time is saved before the query, so if the query throws, calls in the following
            // second return the previous stored value.
            lastWifiCheck = currentTime;
            final NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ( wifi == null || !wifi.isConnected()) {
                wifiConnected = false;
            } else {
                wifiConnected = true;
            }

            return wifiConnected;
        } catch (final Throwable t) {
            // Any failure, including a null manager when init was not called, reports no
            // connection.
            return false;
        }
    }

    public static boolean isMobileConnected() {
        try {

            final long currentTime = System.currentTimeMillis();
            if ((currentTime - lastMobileCheck < CHECK_INTERVAL_MS)) {
                return mobileConnected;
            }

            lastMobileCheck = currentTime;

            final NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ( mobile == null || !mobile.isConnected()) {
                mobileConnected = false;
            } else {
                mobileConnected = true;
            }

            return mobileConnected;
        } catch (final Throwable t) {
            return false;
        }
    }

    public static WifiManager getWifiManager() {
        return wifiManager;
    }

    /**
     * Mobile is checked first; when it is connected, the Wi-Fi query and its stored time are
     * skipped.
     */
    public static boolean isNetworkAvailable() {
        return isMobileConnected() || isWifiConnected();
    }
}
