// Stand-in for the maker's event tracker: logs each event with android.util.Log.
package com.daltarel.base.stat.track;

import android.util.Log;

/**
 * Tracks an event with optional key, value, key, value... parameters.
 */
public final class Tracker {

    private static final String TAG = "Tracker";

    private Tracker() {
    }

    /**
     * Logs the event; params may be null (as in track("open", null)).
     */
    public static void track(String event, Object... params) {
        StringBuilder sb = new StringBuilder(String.valueOf(event));
        if (params != null) {
            for (int i = 0; i < params.length; i += 2) {
                sb.append(' ').append(params[i]);
                if (i + 1 < params.length) {
                    sb.append('=').append(params[i + 1]);
                }
            }
        }
        Log.d(TAG, sb.toString());
    }
}
