// Stand-in for the statistics SDK's StatisticsUtils: logs each event with android.util.Log.
package com.umeng.statistics;

import android.util.Log;

import java.util.Arrays;

/**
 * Category / event statistics with key-value pairs.
 */
public final class StatisticsUtils {

    private static final String TAG = "StatisticsUtils";

    private StatisticsUtils() {
    }

    /**
     * Logs an event; params holds key, value, key, value...
     */
    public static void statisics(String category, String event, String[] params) {
        Log.d(TAG, category + "/" + event + " " + (params == null ? "[]" : Arrays.toString(params)));
    }
}
