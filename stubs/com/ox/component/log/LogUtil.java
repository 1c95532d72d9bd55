// Stand-in for the base-component library's LogUtil: writes to android.util.Log.
package com.ox.component.log;

import android.util.Log;

/**
 * Debug logging.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
