package com.daltarel.flashlight.event;

/**
 * No banner ad was available.
 */
public class BannerAdEmptyEvent {

    public BannerAdEmptyEvent() {
    }
}
