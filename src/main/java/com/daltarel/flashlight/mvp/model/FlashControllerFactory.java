package com.daltarel.flashlight.mvp.model;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * Builds the FlashModel for the first camera that has a flash unit.
 */
public class FlashControllerFactory {

    private FlashControllerFactory() {
    }

    /**
     * The model has a null camera id (no flash) when no camera has a flash unit or the cameras
     * can't be read.
     */
    public static FlashModel create(Context context) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        return new FlashModel(manager, findFlashCamera(manager));
    }

    private static String findFlashCamera(CameraManager manager) {
        if (manager == null) {
            return null;
        }
        try {
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                if (Boolean.TRUE.equals(characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    return id;
                }
            }
        } catch (CameraAccessException e) {
            return null;
        }
        return null;
    }
}
