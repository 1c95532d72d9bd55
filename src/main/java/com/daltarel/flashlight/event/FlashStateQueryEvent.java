package com.daltarel.flashlight.event;

/**
 * Asks the torch service to report its state again as a FlashStateEvent.
 */
public class FlashStateQueryEvent {

    public FlashStateQueryEvent() {
    }
}
