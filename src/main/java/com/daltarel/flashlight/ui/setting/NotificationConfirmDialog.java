/*
 * Sends the user to the system screen for notification access. builder().build() returns a plain
 * instance; the caller sets an OnConfirmListener and shows it. onCreateDialog builds an
 * AlertDialog whose confirm button runs onConfirmClicked, which launches the settings screen and
 * then calls the listener whether or not the launch worked. The listener is held in a field only,
 * so it is lost if the system re-creates the fragment.
 */
package com.daltarel.flashlight.ui.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.daltarel.flashlight.R;

/**
 * Asks the user to grant notification access. Confirm opens the system notification-access
 * settings, then calls the listener; cancel just closes.
 */
public class NotificationConfirmDialog extends DialogFragment {

    private static final String TAG = "NotificationConfirm";
    /**
     * Raw action string of the notification listener settings screen, sent as an implicit intent.
     */
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS =
            "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    private OnConfirmListener mOnConfirmListener;

    public static Builder builder() {
        return new Builder();
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mOnConfirmListener = listener;
    }

    /**
     * Cancel has no click listener, so it only closes the dialog and the OnConfirmListener is not
     * called.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.notification_confirm_message)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirmClicked();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * Runs from the positive button; the AlertDialog dismisses itself after the click.
     */
    private void onConfirmClicked() {
        try {
            startActivity(new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no notification access settings screen", e);
        }
        if (mOnConfirmListener != null) {
            mOnConfirmListener.onConfirm();
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * Builds the dialog; it has no options yet.
     */
    public static class Builder {

        public NotificationConfirmDialog build() {
            return new NotificationConfirmDialog();
        }
    }
}
