package com.daltarel.flashlight.device.switcher;

import android.content.ContentResolver;
import android.provider.Settings;
import android.util.Log;

import com.daltarel.flashlight.app.AppApplication;

/**
 * Reads and switches the auto-rotate setting.
 */
public class RotationSwitcher {

    private static final String TAG = "RotationSwitcher";

    public boolean isEnabled() {
        return Settings.System.getInt(resolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /**
     * Needs the WRITE_SETTINGS grant; without it the setting stays as it is.
     */
    public void setEnabled(boolean enabled) {
        try {
            Settings.System.putInt(resolver(), Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
        } catch (SecurityException e) {
            Log.w(TAG, "auto-rotate switch not allowed", e);
        }
    }

    private ContentResolver resolver() {
        return AppApplication.getAppContext().getContentResolver();
    }
}
