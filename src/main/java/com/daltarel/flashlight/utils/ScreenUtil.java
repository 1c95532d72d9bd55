/*
 * Converts dp and sp to pixels with the display metrics of the given context, and reads the screen
 * width in pixels.
 */
package com.daltarel.flashlight.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversion and screen size.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    public static float dp2px(Context context, float dp) {
        // dp scales by density: 24 dp at density 2 gives 48 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static float sp2px(Context context, float sp) {
        // sp also follows the user's font size, so the result can differ from dp2px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Width in the current orientation, so it changes on rotation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
