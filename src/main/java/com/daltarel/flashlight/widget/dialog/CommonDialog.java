/*
 * Builds a title-less dialog from the dialog_common layout, with a message view and two buttons,
 * and lets callers set the message text, its size in pixels, whether the negative button shows,
 * and the positive button's label and action. The constructor gives both buttons one shared
 * listener that calls dismiss(). setPositiveButton replaces that listener, so a caller whose own
 * listener should still close the dialog must call dismiss() itself.
 */
package com.daltarel.flashlight.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.daltarel.flashlight.R;

/**
 * A plain dialog: a message with a negative and a positive button. Both close the dialog until
 * setPositiveButton gives the positive one its own listener.
 */
public class CommonDialog extends Dialog {

    private TextView mMessage;
    private Button mNegativeButton;
    private Button mPositiveButton;

    public CommonDialog(Context context) {
        super(context);
        // The window feature has to be requested before setContentView; Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        mMessage = (TextView) findViewById(R.id.dialog_message);
        mNegativeButton = (Button) findViewById(R.id.dialog_negative);
        mPositiveButton = (Button) findViewById(R.id.dialog_positive);
        // One listener instance serves both buttons, so until setPositiveButton is called a tap on
        // either button only closes the dialog.
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        mNegativeButton.setOnClickListener(dismissListener);
        mPositiveButton.setOnClickListener(dismissListener);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public void setMessageTextSize(int px) {
        // COMPLEX_UNIT_PX takes the value as raw screen pixels, so 32 means 32 px at any density
        // and ignores the user's font scale.
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setNegativeButtonVisible(boolean visible) {
        // GONE, not INVISIBLE, so a hidden negative button takes no layout space.
        mNegativeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        mPositiveButton.setText(text);
        mPositiveButton.setOnClickListener(listener);
    }
}
