/*
 * Gives a 30 ms vibration through the application context, and does nothing when there is no
 * context or no vibrator.
 */
package com.daltarel.flashlight.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.daltarel.flashlight.app.AppApplication;

/**
 * A short vibration as touch feedback.
 */
public final class VibrateUtil {

    private static final long DURATION_MS = 30;

    private VibrateUtil() {
    }

    public static void vibrate() {
        Context context = AppApplication.getAppContext();
        if (context == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // From Android O, a one-shot effect at the default amplitude is used; older releases take
        // the plain duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(DURATION_MS, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(DURATION_MS);
        }
    }
}
