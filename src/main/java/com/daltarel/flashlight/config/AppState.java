package com.daltarel.flashlight.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltarel.flashlight.app.AppApplication;

/**
 * Stored app state ("flash_settings" preferences) and whether this process has been in the
 * foreground yet.
 */
public class AppState {

    private static final String PREFS_NAME = "flash_settings";
    private static final String KEY_WELCOME_SHOWN = "welcome_shown";
    private static final String KEY_POWER_DIALOG_SHOWN = "power_dialog_shown";
    private static final String KEY_SETTINGS_OPENED = "settings_opened";

    private static AppState sInstance;

    private final Context mContext;
    private boolean mSessionStarted;

    private AppState(Context context) {
        mContext = context;
    }

    public static synchronized AppState getInstance() {
        Context context = AppApplication.getAppContext();
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new AppState(context);
        }
        return sInstance;
    }

    public boolean isWelcomeShown() {
        return prefs().getBoolean(KEY_WELCOME_SHOWN, false);
    }

    public boolean isPowerDialogShown() {
        return prefs().getBoolean(KEY_POWER_DIALOG_SHOWN, false);
    }

    public void setPowerDialogShown(boolean shown) {
        prefs().edit().putBoolean(KEY_POWER_DIALOG_SHOWN, shown).apply();
    }

    /**
     * True once the settings screen has been opened (FlashSettings.setSettingsOpened).
     */
    public boolean isRedDotHidden() {
        return prefs().getBoolean(KEY_SETTINGS_OPENED, false);
    }

    /**
     * Marks the app as in the foreground; the first call with true ends the new session.
     */
    public void setForeground(boolean foreground) {
        if (foreground) {
            mSessionStarted = true;
        }
    }

    /**
     * True until setForeground(true) has been called in this process.
     */
    public boolean isNewSession() {
        return !mSessionStarted;
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
