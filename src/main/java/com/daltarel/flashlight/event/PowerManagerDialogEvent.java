package com.daltarel.flashlight.event;

/**
 * The power manager dialog was closed, confirmed or not.
 */
public class PowerManagerDialogEvent {

    private final boolean confirmed;

    public PowerManagerDialogEvent(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public boolean isConfirmed() {
        return confirmed;
    }
}
