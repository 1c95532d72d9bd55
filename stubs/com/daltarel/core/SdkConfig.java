// Stand-in for the maker's server-fed SDK configuration: the main SDK version is 1 unless set
// locally; local values live in the "local_config" SharedPreferences of GlobalContext.
package com.daltarel.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.ox.component.GlobalContext;

/**
 * SDK configuration values.
 */
public class SdkConfig {

    private static final String PREFS_NAME = "local_config";
    private static final String KEY_MAIN_SDK_VERSION = "main_sdk_version";
    private static final int DEFAULT_MAIN_SDK_VERSION = 1;

    private static final SdkConfig INSTANCE = new SdkConfig();

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public int getMainSdkVersion() {
        SharedPreferences prefs = prefs();
        return prefs == null ? DEFAULT_MAIN_SDK_VERSION
                : prefs.getInt(KEY_MAIN_SDK_VERSION, DEFAULT_MAIN_SDK_VERSION);
    }

    public void setMainSdkVersion(int version) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            throw new IllegalStateException("GlobalContext not set");
        }
        prefs.edit().putInt(KEY_MAIN_SDK_VERSION, version).apply();
    }

    private static SharedPreferences prefs() {
        Context context = GlobalContext.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
