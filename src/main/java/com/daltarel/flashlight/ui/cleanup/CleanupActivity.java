package com.daltarel.flashlight.ui.cleanup;

import android.content.Context;
import android.content.Intent;

import com.daltarel.flashlight.ui.PlainActivity;

/**
 * Clean-up screen opened from the notification toolbar: a plain page with its title.
 */
public class CleanupActivity extends PlainActivity {

    /**
     * NEW_TASK, since the caller is a service.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, CleanupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
