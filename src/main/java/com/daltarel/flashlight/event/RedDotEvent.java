package com.daltarel.flashlight.event;

/**
 * Shows or hides the red dot on the settings button.
 */
public class RedDotEvent {

    private final boolean show;

    private RedDotEvent(boolean show) {
        this.show = show;
    }

    public static RedDotEvent create(boolean show) {
        return new RedDotEvent(show);
    }

    public boolean isShow() {
        return show;
    }
}
