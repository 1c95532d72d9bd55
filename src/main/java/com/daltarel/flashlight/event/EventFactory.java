package com.daltarel.flashlight.event;

/**
 * Builds the events the torch service posts itself.
 */
public class EventFactory {

    private EventFactory() {
    }

    /**
     * The command that restores the level saved before a timed flash.
     */
    public static FlashControllerEvent createPeriodEvent(boolean withLevel, int level) {
        return new FlashControllerEvent(withLevel, level);
    }

    public static BackgroundEvent createBackgroundEvent(boolean background) {
        return new BackgroundEvent(background);
    }

    public static FlashOnEvent createFlashOnEvent() {
        return new FlashOnEvent();
    }

    /**
     * The app went to the background ({@code background} true) or came to the foreground.
     */
    public static class BackgroundEvent {

        public final boolean background;

        public BackgroundEvent(boolean background) {
            this.background = background;
        }
    }

    /**
     * The notification toolbar is about to switch the light on.
     */
    public static class FlashOnEvent {

        public FlashOnEvent() {
        }
    }
}
