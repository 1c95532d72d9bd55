/*
 * Reads and writes ints in a private SharedPreferences file named by the caller, opened through
 * the application context.
 */
package com.daltarel.flashlight.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltarel.flashlight.app.AppApplication;

/**
 * Int values in a named SharedPreferences file of the application.
 */
public class SpUtils {

    private final SharedPreferences mPrefs;

    private SpUtils(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    /**
     * Each call creates a new wrapper, but the framework shares one SharedPreferences object per
     * file name.
     */
    public static SpUtils getPrefs(String name) {
        return new SpUtils(AppApplication.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply writes to disk in the background, while getInt sees the new value at once.
        mPrefs.edit().putInt(key, value).apply();
    }
}
