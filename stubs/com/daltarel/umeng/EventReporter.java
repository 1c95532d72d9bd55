// Stand-in for the maker's analytics wrapper used by the settings screen: delegates to UmengStats.
package com.daltarel.umeng;

/**
 * Analytics calls of the settings screen.
 */
public final class EventReporter {

    private EventReporter() {
    }

    /**
     * Logs an event with an optional label (null = none).
     */
    public static void logEvent(String eventId, String label) {
        if (label == null) {
            UmengStats.onEvent(eventId);
        } else {
            UmengStats.onEvent(eventId, "label", label);
        }
    }

    public static void logKeyEvent(String eventId, String key, String value) {
        UmengStats.onEvent(eventId, key, value);
    }
}
