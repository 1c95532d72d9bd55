package com.daltarel.flashlight.config;

import com.daltarel.flashlight.prefs.FlashSettings;

/**
 * App configuration read from the stored settings.
 */
public class AppConfig {

    private static final AppConfig sInstance = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return sInstance;
    }

    /**
     * Whether the notification toolbar is shown (the value FlashSettings.setShowNotification stores).
     */
    public boolean isNotifyToolEnabled() {
        return FlashSettings.getInstance().isShowNotification();
    }
}
