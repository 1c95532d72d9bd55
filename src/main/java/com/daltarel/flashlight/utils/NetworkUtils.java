/*
 * Wraps WifiManager and ConnectivityManager: reading and switching Wi-Fi, opening the Wi-Fi
 * settings, and reducing the active network to one of three ints. Each method looks up its system
 * service through the application context. A missing service, a refused permission or a missing
 * screen becomes false, 0 or a log line instead of an exception.
 */
package com.daltarel.flashlight.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

/**
 * Wi-Fi switch and the type of the active network.
 */
public final class NetworkUtils {

    private static final String TAG = "NetworkUtils";

    /**
     * Returned by getNetworkType in place of ConnectivityManager's own type constants.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_MOBILE = 1;
    private static final int TYPE_WIFI = 2;

    private NetworkUtils() {
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = wifiManager(context);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * Switches Wi-Fi; returns whether WifiManager accepted the request.
     */
    public static boolean setWifiEnabled(Context context, boolean enabled) {
        WifiManager wifiManager = wifiManager(context);
        if (wifiManager == null) {
            return false;
        }
        // setWifiEnabled can throw SecurityException when the permission is missing; the request
        // then counts as refused.
        try {
            return wifiManager.setWifiEnabled(enabled);
        } catch (SecurityException e) {
            Log.w(TAG, "setWifiEnabled not allowed", e);
            return false;
        }
    }

    public static void openWifiSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // NEW_TASK lets this start from any context, including services.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no Wi-Fi settings screen", e);
        }
    }

    /**
     * 0 when not connected, 1 for mobile, 2 for Wi-Fi (other networks count as 0).
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return TYPE_MOBILE;
            // Ethernet, Bluetooth, VPN and any other type give 0, the same as no connection.
            default:
                return TYPE_NONE;
        }
    }

    /**
     * Looks the service up through the application context, so the lookup is not tied to an
     * activity.
     */
    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
