package com.daltarel.flashlight.event;

/**
 * Builds the commands the main screen posts to the torch service.
 */
public class FlashCommand {

    private FlashCommand() {
    }

    /**
     * {@code create(true, level)} sets the level, {@code create(false, 0)} toggles the light.
     */
    public static FlashControllerEvent create(boolean withLevel, int level) {
        return new FlashControllerEvent(withLevel, level);
    }

    /**
     * Asks the service to report its state again.
     */
    public static FlashStateQueryEvent create() {
        return new FlashStateQueryEvent();
    }
}
