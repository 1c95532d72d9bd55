// Stand-in for the ad SDK's BaseNativeAdView: a FrameLayout that holds a native ad.
package com.b1.b2.b3.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of a native ad; destroy() drops its content.
 */
public class BaseNativeAdView extends FrameLayout {

    public BaseNativeAdView(Context context) {
        super(context);
    }

    public BaseNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Removes the ad's views; callable from any thread (the work runs on the main thread).
     */
    public void destroy() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            removeAllViews();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    removeAllViews();
                }
            });
        }
    }
}
