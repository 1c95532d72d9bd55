package com.daltarel.flashlight.utils;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Whether the device is protected by a PIN, pattern or password.
 */
public final class KeyguardUtils {

    private KeyguardUtils() {
    }

    public static boolean isDeviceSecure(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isDeviceSecure();
    }
}
