/*
 * Keeps an auto-scan on/off flag in a private shared-preferences file, and when the flag is on
 * asks the platform WifiManager to start a scan. getInstance ties the singleton to whatever
 * GlobalContext returns at the time of the call, so all reads and writes go through that context's
 * preferences. A null context makes the flag read as off and makes setAutoScanEnabled throw.
 */
package com.daltarel.wifiscan;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.ox.component.GlobalContext;

/**
 * Wi-Fi auto-scan switch (stored, off by default) and the scan it triggers.
 */
public class WifiScanManager {

    private static final String TAG = "WifiScanManager";
    private static final String PREFS_NAME = "wifi_scan";
    private static final String KEY_AUTO_SCAN = "auto_scan";

    private static WifiScanManager sInstance;

    private final Context mContext;

    private WifiScanManager(Context context) {
        mContext = context;
    }

    public static synchronized WifiScanManager getInstance() {
        Context context = GlobalContext.getContext();
        // The comparison is by reference, so a different Context object from GlobalContext gets a
        // fresh instance on the next call instead of one holding the old context.
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new WifiScanManager(context);
        }
        return sInstance;
    }

    public boolean isAutoScanEnabled() {
        // The null check comes first so prefs() is never called on a null context; a key that was
        // never written reads as false, which is the default off state.
        return mContext != null && prefs().getBoolean(KEY_AUTO_SCAN, false);
    }

    public void setAutoScanEnabled(boolean enabled) {
        if (mContext == null) {
            throw new IllegalStateException("GlobalContext not set");
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following isAutoScanEnabled already sees the new value.
        prefs().edit().putBoolean(KEY_AUTO_SCAN, enabled).apply();
    }

    /**
     * Starts a Wi-Fi scan when auto-scan is on.
     */
    public void refreshScan(Context context, boolean force) {
        if (context == null || !isAutoScanEnabled()) {
            return;
        }
        // The WifiManager comes from the caller's application context, not from mContext.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return;
        }
        // A SecurityException from startScan is logged as a warning and swallowed, so callers
        // never receive it.
        try {
            wifiManager.startScan();
        } catch (SecurityException e) {
            Log.w(TAG, "scan not allowed", e);
        }
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
