package com.daltarel.flashlight.event;

/**
 * Another user has taken ({@code hold} true) or released the camera; while it is held the torch
 * stays off.
 */
public class CameraHoldEvent {

    public final boolean hold;

    public CameraHoldEvent(boolean hold) {
        this.hold = hold;
    }
}
