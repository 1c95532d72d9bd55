package com.daltarel.flashlight.event;

/**
 * Forces the torch on (steady) or off.
 */
public class FlashForceEvent {

    public final boolean turnOn;

    public FlashForceEvent(boolean turnOn) {
        this.turnOn = turnOn;
    }
}
