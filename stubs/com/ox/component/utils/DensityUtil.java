// Stand-in for the base-component library's DensityUtil: dp / sp to whole pixels.
package com.ox.component.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts dp and sp values to rounded pixel sizes.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int sp2px(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }
}
