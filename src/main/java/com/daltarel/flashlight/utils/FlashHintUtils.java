package com.daltarel.flashlight.utils;

import android.content.Context;

import com.daltarel.flashlight.R;

/**
 * The hint shown when the light is switched off from the notification.
 */
public final class FlashHintUtils {

    private FlashHintUtils() {
    }

    public static void show(Context context) {
        if (context != null) {
            ToastUtil.show(context, R.string.flash_hint);
        }
    }
}
