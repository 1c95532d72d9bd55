/*
 * Wraps the mobile-data switch and the SIM state for one context, held as the application context
 * when there is one. The data switch is read from the global mobile_data setting. setListener
 * watches that setting on the main thread, and toggleMobileData writes it through a hidden
 * ConnectivityManager method, falling back to the system data screen. SIM answers come from
 * TelephonyManager.
 */
package com.daltarel.flashlight.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * SIM card state and the mobile-data switch.
 */
public class SimManager {

    private static final String TAG = "SimManager";
    private static final String MOBILE_DATA = "mobile_data";

    private final Context mContext;

    public SimManager(Context context) {
        Context appContext = context.getApplicationContext();
        // Keeps the application context when one exists, so this object and its observer do not
        // hold on to an activity.
        mContext = appContext != null ? appContext : context;
    }

    /**
     * Tells the listener of every change of the mobile-data switch.
     */
    public void setListener(final DataStateListener listener) {
        // onChange runs on the main looper, so the listener is called on the UI thread; the value
        // is read again from the setting rather than taken from the change notice.
        mContext.getContentResolver().registerContentObserver(Settings.Global.getUriFor(MOBILE_DATA), false,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        listener.onDataStateChanged(isMobileDataOn());
                    }
                });
    }

    public boolean hasSimCard() {
        TelephonyManager tm = telephonyManager();
        if (tm == null) {
            return false;
        }
        int state = tm.getSimState();
        // Every other state, such as READY, PIN_REQUIRED or NETWORK_LOCKED, counts as a SIM being
        // present.
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    /**
     * 1 when the SIM is ready, else 0.
     */
    public int getSimState() {
        TelephonyManager tm = telephonyManager();
        // Unlike hasSimCard, a locked SIM gives 0 here.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY ? 1 : 0;
    }

    public static void openDataSettings(Context context) {
        // Opens the data-roaming settings screen as the mobile-data page; NEW_TASK is set because
        // the context may be a service or the application.
        Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no data settings screen", e);
        }
    }

    /**
     * Flips mobile data through ConnectivityManager's hidden setter (before Lollipop only); when
     * that is not possible the data settings screen is opened instead.
     */
    public void toggleMobileData() {
        // The target is the opposite of the setting read now; e.g. mobile_data = 1 gives enable =
        // false.
        boolean enable = !isMobileDataOn();
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getDeclaredMethod finds only methods declared on ConnectivityManager itself; a
            // missing method or a failing call (wrapped in InvocationTargetException) falls
            // through to the settings screen.
            Method setter = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
            setter.setAccessible(true);
            setter.invoke(cm, enable);
        } catch (Exception e) {
            Log.w(TAG, "toggleMobileData failed", e);
            openDataSettings(mContext);
        }
    }

    private boolean isMobileDataOn() {
        // A missing setting counts as off, through the default of 0.
        return Settings.Global.getInt(mContext.getContentResolver(), MOBILE_DATA, 0) == 1;
    }

    private TelephonyManager telephonyManager() {
        return (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
