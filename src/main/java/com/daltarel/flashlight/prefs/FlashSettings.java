/*
 * Reads and writes the user's boolean settings in the private "flash_settings" preferences, the
 * same file AppState reads, including the "settings_opened" key it uses for the red dot. Each
 * getter reads through prefs() with its own default, and each setter goes through putBoolean,
 * which applies the edit asynchronously.
 */
package com.daltarel.flashlight.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltarel.flashlight.app.AppApplication;

/**
 * The user's settings, stored in the "flash_settings" preferences.
 */
public class FlashSettings {

    private static final String PREFS_NAME = "flash_settings";
    private static final String KEY_SETTINGS_OPENED = "settings_opened";
    private static final String KEY_CALL_REMIND = "call_remind";
    private static final String KEY_NOTIFICATION_REMIND = "notification_remind";
    private static final String KEY_NOTIFICATION_REMIND_CHOSEN = "notification_remind_chosen";
    private static final String KEY_SHOW_NOTIFICATION = "show_notification";
    private static final String KEY_IN_CALL_FLASH_VISITED = "in_call_flash_visited";

    private static FlashSettings sInstance;

    private final Context mContext;

    private FlashSettings(Context context) {
        mContext = context;
    }

    public static synchronized FlashSettings getInstance() {
        Context context = AppApplication.getAppContext();
        // A new instance is built whenever the application context differs from the one held. An
        // instance made while getAppContext was still null is therefore replaced once the
        // application has set it.
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new FlashSettings(context);
        }
        return sInstance;
    }

    public void setSettingsOpened(boolean opened) {
        putBoolean(KEY_SETTINGS_OPENED, opened);
    }

    public boolean isCallRemindEnabled() {
        return prefs().getBoolean(KEY_CALL_REMIND, false);
    }

    public void setCallRemindEnabled(boolean enabled) {
        putBoolean(KEY_CALL_REMIND, enabled);
    }

    public boolean isNotificationRemindEnabled() {
        return prefs().getBoolean(KEY_NOTIFICATION_REMIND, false);
    }

    public void setNotificationRemindEnabled(boolean enabled) {
        putBoolean(KEY_NOTIFICATION_REMIND, enabled);
    }

    public void setNotificationRemindChosen(boolean chosen) {
        putBoolean(KEY_NOTIFICATION_REMIND_CHOSEN, chosen);
    }

    public boolean isShowNotification() {
        // Defaults to true, unlike the other getters here, so the toolbar shows until the user
        // turns it off; AppConfig.isNotifyToolEnabled reads this value.
        return prefs().getBoolean(KEY_SHOW_NOTIFICATION, true);
    }

    public void setShowNotification(boolean show) {
        putBoolean(KEY_SHOW_NOTIFICATION, show);
    }

    public boolean isInCallFlashVisited() {
        return prefs().getBoolean(KEY_IN_CALL_FLASH_VISITED, false);
    }

    public void setInCallFlashVisited(boolean visited) {
        putBoolean(KEY_IN_CALL_FLASH_VISITED, visited);
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void putBoolean(String key, boolean value) {
        // apply() writes to disk in the background, yet a read right after already sees the new
        // value from the in-memory preferences.
        prefs().edit().putBoolean(key, value).apply();
    }
}
