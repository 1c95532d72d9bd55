package com.daltarel.flashlight.mvp.model;

import android.hardware.camera2.CameraManager;

/**
 * The torch: switches the flash unit of one camera through {@link CameraManager#setTorchMode}.
 * A null camera id means the device has no flash unit.
 */
public class FlashModel {

    private final CameraManager manager;
    private final String cameraId;

    public FlashModel(CameraManager manager, String cameraId) {
        this.manager = manager;
        this.cameraId = cameraId;
    }

    public boolean hasFlash() {
        return manager != null && cameraId != null;
    }

    /**
     * Lights or darkens the torch. Throws when there is no flash unit or the camera refuses.
     */
    public void setTorch(boolean on) throws Exception {
        if (!hasFlash()) {
            throw new IllegalStateException("No flash unit");
        }
        manager.setTorchMode(cameraId, on);
    }

    /**
     * How the light runs. Level 0 is steady light, 1-3 strobe from slow to fast, 4 SOS. Period is
     * the time in ms before the light goes off by itself, 0 = until it is turned off.
     */
    public static class Config {

        private int level;
        private long period;

        public Config() {
            this(0);
        }

        public Config(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public long getPeriod() {
            return period;
        }

        public void setPeriod(long period) {
            this.period = period;
        }
    }
}
