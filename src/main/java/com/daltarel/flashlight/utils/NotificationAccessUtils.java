/*
 * Reads the secure setting that lists the enabled notification listeners as colon-separated,
 * flattened component names, and reports whether any of them belongs to this app's package.
 */
package com.daltarel.flashlight.utils;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.daltarel.flashlight.app.AppApplication;

/**
 * Whether the app has notification access.
 */
public final class NotificationAccessUtils {

    private static final String ENABLED_LISTENERS = "enabled_notification_listeners";

    private NotificationAccessUtils() {
    }

    /**
     * True when one of the app's components is an enabled notification listener.
     */
    public static boolean isEnabled() {
        Context context = AppApplication.getAppContext();
        String flat = Settings.Secure.getString(context.getContentResolver(), ENABLED_LISTENERS);
        // Null or empty when no listener is enabled on the device.
        if (TextUtils.isEmpty(flat)) {
            return false;
        }
        String packageName = context.getPackageName();
        for (String name : flat.split(":")) {
            // Entries that do not parse give null and are skipped; the match is by package only,
            // so any listener component of this app counts.
            ComponentName component = ComponentName.unflattenFromString(name);
            if (component != null && packageName.equals(component.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
