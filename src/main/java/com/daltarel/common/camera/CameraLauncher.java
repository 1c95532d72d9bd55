/*
 * Starts the still-image camera activity from any context. A null context does nothing, and a
 * device with no app for the intent gets a logged warning instead of an exception.
 */
package com.daltarel.common.camera;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;

/**
 * Opens the device's camera app.
 */
public final class CameraLauncher {

    private static final String TAG = "CameraLauncher";

    private CameraLauncher() {
    }

    public static void launch(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        // NEW_TASK lets a non-activity context, such as the application, start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no camera app", e);
        }
    }
}
