package com.daltarel.flashlight.ui.ad;

import android.util.Log;

/**
 * Plain stand-in for the ad service's resource pool: there is nothing to hold, release only logs.
 */
public class AdResourcePool {

    private static final String TAG = "AdResourcePool";
    private static AdResourcePool sInstance;

    private AdResourcePool() {
    }

    public static synchronized AdResourcePool getInstance() {
        if (sInstance == null) {
            sInstance = new AdResourcePool();
        }
        return sInstance;
    }

    public void release() {
        Log.d(TAG, "release");
    }
}
