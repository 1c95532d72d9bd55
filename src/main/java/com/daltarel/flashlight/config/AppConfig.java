package com.daltarel.flashlight.config;

import android.content.Context;

import com.daltarel.flashlight.app.AppApplication;

/**
 * App configuration read from the "flash_settings" preferences.
 */
public class AppConfig {

    private static final String PREFS_NAME = "flash_settings";
    private static final String KEY_SHOW_NOTIFICATION = "show_notification";

    private static AppConfig sInstance;

    private final Context mContext;

    private AppConfig(Context context) {
        mContext = context;
    }

    public static synchronized AppConfig getInstance() {
        Context context = AppApplication.getAppContext();
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new AppConfig(context);
        }
        return sInstance;
    }

    /**
     * Whether the notification toolbar is shown (the value FlashSettings.setShowNotification stores).
     */
    public boolean isNotifyToolEnabled() {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_SHOW_NOTIFICATION, true);
    }
}
