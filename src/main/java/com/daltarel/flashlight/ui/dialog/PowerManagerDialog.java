/*
 * Shows a one-button dialog on the shared dialog_common layout that asks the user to let the app
 * run in the background. Its only outcome is a PowerManagerDialogEvent(true) on the default
 * EventBus, so anyone who needs the answer must be registered there before confirm is tapped.
 */
package com.daltarel.flashlight.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.daltarel.flashlight.R;
import com.daltarel.flashlight.event.PowerManagerDialogEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks the user to keep the app running in the background. Confirm posts a confirmed
 * PowerManagerDialogEvent and closes the dialog.
 */
public class PowerManagerDialog extends Dialog {

    public PowerManagerDialog(Context context) {
        super(context);
        // This must come before setContentView, because requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        ((TextView) findViewById(R.id.dialog_message)).setText(R.string.power_manager_message);
        // With no negative button, cancelling the dialog is the only way out without confirming,
        // and that posts nothing.
        findViewById(R.id.dialog_negative).setVisibility(View.GONE);
        Button positive = (Button) findViewById(R.id.dialog_positive);
        positive.setText(R.string.confirm);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new PowerManagerDialogEvent(true));
                dismiss();
            }
        });
    }
}
