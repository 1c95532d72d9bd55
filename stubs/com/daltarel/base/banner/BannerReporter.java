// Stand-in for the maker's server-fed banner service: a click opens the banner's click url.
package com.daltarel.base.banner;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * Handles banner clicks.
 */
public final class BannerReporter {

    private static final String TAG = "BannerReporter";

    private BannerReporter() {
    }

    /**
     * Opens the click url in a new task; an empty url is ignored.
     */
    public static void click(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app for " + url, e);
        }
    }
}
