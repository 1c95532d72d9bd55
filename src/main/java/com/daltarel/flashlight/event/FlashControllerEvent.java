package com.daltarel.flashlight.event;

/**
 * Command for the torch service: with a level it sets that level, without one it toggles the
 * light.
 */
public class FlashControllerEvent {

    public final boolean withLevel;
    public final int level;

    public FlashControllerEvent(boolean withLevel, int level) {
        this.withLevel = withLevel;
        this.level = level;
    }
}
