/*
 * Colours an activity's status bar and collapses the notification shade. collapse reaches the
 * hidden status bar service through reflection and reports every failure by throwing, so callers
 * must catch.
 */
package com.daltarel.flashlight.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.ox.component.GlobalContext;

/**
 * Status bar colour and collapsing the notification shade.
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // A translucent status bar ignores setStatusBarColor, and the colour is drawn only when
        // the window draws the system bar backgrounds, so both flags are set first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Collapses the notification shade through the hidden StatusBarManager.collapsePanels().
     */
    public static void collapse() throws Exception {
        // Uses the context held by GlobalContext, which must therefore be set before collapse is
        // called.
        Context context = GlobalContext.getContext();
        if (context == null) {
            throw new IllegalStateException("GlobalContext not set");
        }
        Object statusBar = context.getSystemService("statusbar");
        if (statusBar == null) {
            throw new IllegalStateException("no statusbar service");
        }
        // getMethod throws NoSuchMethodException when the service has no public collapsePanels; a
        // failure inside the call surfaces as InvocationTargetException.
        statusBar.getClass().getMethod("collapsePanels").invoke(statusBar);
    }
}
