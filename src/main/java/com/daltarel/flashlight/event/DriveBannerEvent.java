package com.daltarel.flashlight.event;

import com.daltarel.base.banner.model.DriveBanner;

/**
 * A drive banner is ready to be shown in the main screen's banner slot.
 */
public class DriveBannerEvent {

    private final DriveBanner banner;

    public DriveBannerEvent(DriveBanner banner) {
        this.banner = banner;
    }

    public DriveBanner getBanner() {
        return banner;
    }
}
