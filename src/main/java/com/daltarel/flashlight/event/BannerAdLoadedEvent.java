package com.daltarel.flashlight.event;

/**
 * A banner ad has loaded and takes over the native ad slot.
 */
public class BannerAdLoadedEvent {

    public BannerAdLoadedEvent() {
    }
}
