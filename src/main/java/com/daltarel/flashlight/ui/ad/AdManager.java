package com.daltarel.flashlight.ui.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.util.Log;

import com.daltarel.flashlight.R;

import java.lang.ref.WeakReference;

/**
 * Plain stand-in for the app's side of the ad service: showAd shows a placeholder ad dialog and
 * remembers it, checkAdShowing says whether it is up; preload only logs and no Wi-Fi ad is used.
 */
public class AdManager {

    private static final String TAG = "AdManager";

    private static WeakReference<Dialog> sAdDialog;
    private static WeakReference<Activity> sAdActivity;

    private AdManager() {
    }

    public static void preload() {
        Log.d(TAG, "preload");
    }

    public static boolean isWifiAd() {
        return false;
    }

    public static void showAd(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (checkAdShowing(activity)) {
            return;
        }
        Dialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.ad_title)
                .setMessage(R.string.ad_placeholder)
                .setPositiveButton(R.string.close, null)
                .create();
        dialog.show();
        sAdDialog = new WeakReference<>(dialog);
        sAdActivity = new WeakReference<>(activity);
        Log.d(TAG, "showAd");
    }

    /**
     * True while the placeholder ad shown over this activity is up.
     */
    public static boolean checkAdShowing(Activity activity) {
        Dialog dialog = sAdDialog != null ? sAdDialog.get() : null;
        Activity owner = sAdActivity != null ? sAdActivity.get() : null;
        return dialog != null && dialog.isShowing() && owner != null && owner == activity;
    }
}
