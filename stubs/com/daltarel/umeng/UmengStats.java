// Stand-in for the maker's analytics wrapper: logs each event with android.util.Log. AnalyticsUtil
// and EventReporter hand their events to this class.
package com.daltarel.umeng;

import android.util.Log;

/**
 * Event logging shared by the analytics wrappers.
 */
public final class UmengStats {

    private static final String TAG = "UmengStats";

    private UmengStats() {
    }

    public static void onEvent(String eventId) {
        Log.d(TAG, eventId);
    }

    public static void onEvent(String eventId, String key, String value) {
        Log.d(TAG, eventId + " " + key + "=" + value);
    }
}
