/*
 * Builds a mailto intent addressed to the feedback address from resources, fills in the subject,
 * and hands it to whichever mail app answers ACTION_SENDTO.
 */
package com.daltarel.flashlight.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.daltarel.flashlight.R;

/**
 * Opens an e-mail to the feedback address.
 */
public final class FeedbackUtils {

    private static final String TAG = "FeedbackUtils";

    private FeedbackUtils() {
    }

    public static void sendFeedback(Context context) {
        String email = context.getString(R.string.feedback_email);
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        // The address goes both into the mailto URI and into EXTRA_EMAIL, so the recipient is set
        // whichever of the two the mail app reads.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject));
        // Starting an activity from a context that is not an activity, such as a service or the
        // application, needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no e-mail app", e);
        }
    }
}
