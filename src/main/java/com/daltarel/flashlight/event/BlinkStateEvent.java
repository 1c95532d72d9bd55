package com.daltarel.flashlight.event;

/**
 * Says the blink level changed elsewhere, so the main screen should query the state again.
 */
public class BlinkStateEvent {

    public BlinkStateEvent() {
    }
}
