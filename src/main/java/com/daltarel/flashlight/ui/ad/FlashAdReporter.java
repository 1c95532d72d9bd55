package com.daltarel.flashlight.ui.ad;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the ad service's torch reporter: it only logs the torch switching on and off.
 */
public class FlashAdReporter {

    private static final String TAG = "FlashAdReporter";
    private static FlashAdReporter sInstance;

    private FlashAdReporter() {
    }

    public static synchronized FlashAdReporter getInstance() {
        if (sInstance == null) {
            sInstance = new FlashAdReporter();
        }
        return sInstance;
    }

    public void onFlashOn(Context context) {
        Log.d(TAG, "onFlashOn");
    }

    public void onFlashOff(Context context) {
        Log.d(TAG, "onFlashOff");
    }
}
