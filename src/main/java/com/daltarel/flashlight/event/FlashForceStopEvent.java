package com.daltarel.flashlight.event;

/**
 * Stops the torch and resets it to steady light.
 */
public class FlashForceStopEvent {

    public FlashForceStopEvent() {
    }
}
