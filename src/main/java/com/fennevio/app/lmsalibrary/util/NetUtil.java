/*
 * Reports Wi-Fi connection and scan state by querying system services from the application
 * context.
 */
package com.fennevio.app.lmsalibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi state.
 */
public class NetUtil {

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and no active network both lead to false instead of an exception.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // All three conditions must hold, so a connected mobile network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True when the Wi-Fi scan list is empty.
     */
    public static boolean isLoadEmptyWifiList(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing WifiManager or a null scan list also count as empty, so the result is true
        // whenever no scan results can be read.
        return wifiManager == null || wifiManager.getScanResults() == null || wifiManager.getScanResults().isEmpty();
    }
}
