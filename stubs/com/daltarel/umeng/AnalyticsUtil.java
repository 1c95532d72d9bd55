// Stand-in for the maker's analytics wrapper used by the service: delegates to UmengStats.
package com.daltarel.umeng;

/**
 * Analytics calls of the notification toolbar.
 */
public final class AnalyticsUtil {

    private AnalyticsUtil() {
    }

    public static void onEvent(String eventId) {
        UmengStats.onEvent(eventId);
    }

    public static void onEventValue(String eventId, String key, String value) {
        UmengStats.onEvent(eventId, key, value);
    }
}
