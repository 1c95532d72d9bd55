package com.daltarel.flashlight.event;

import com.daltarel.flashlight.mvp.presenter.FlashContract;

/**
 * The torch state as the service reports it, copied from a FlashContract.State.
 */
public class FlashStateEvent {

    /**
     * The selected level: 0 steady, 1-3 strobe, 4 SOS.
     */
    public final int gear;
    /**
     * A flash unit is present.
     */
    public final boolean active;
    /**
     * The light is lit right now.
     */
    public final boolean on;
    /**
     * A strobe or SOS pattern is running.
     */
    public final boolean transitioning;
    /**
     * 2 after a torch error, else 0.
     */
    public final int errorCode;

    public FlashStateEvent(FlashContract.State state) {
        this.gear = state.gear;
        this.active = state.active;
        this.on = state.on;
        this.transitioning = state.transitioning;
        this.errorCode = state.errorCode;
    }
}
