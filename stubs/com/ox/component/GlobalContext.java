// Stand-in for the base-component library's GlobalContext: holds the application context that
// AppApplication hands over in onCreate.
package com.ox.component;

import android.content.Context;

/**
 * Process-wide holder of the application context.
 */
public final class GlobalContext {

    private static volatile Context sContext;

    private GlobalContext() {
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
    }
}
