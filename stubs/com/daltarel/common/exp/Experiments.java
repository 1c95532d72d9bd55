// Stand-in for the maker's server-fed experiments: an experiment is on only when set locally (the
// "local_config" SharedPreferences of GlobalContext); reports are logged.
package com.daltarel.common.exp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ox.component.GlobalContext;

/**
 * Experiment switches by id.
 */
public final class Experiments {

    private static final String TAG = "Experiments";
    private static final String PREFS_NAME = "local_config";
    private static final String KEY_ENABLED = "experiment_";

    private Experiments() {
    }

    public static boolean isEnabled(int id) {
        SharedPreferences prefs = prefs();
        return prefs != null && prefs.getBoolean(KEY_ENABLED + id, false);
    }

    public static void setEnabled(int id, boolean enabled) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            throw new IllegalStateException("GlobalContext not set");
        }
        prefs.edit().putBoolean(KEY_ENABLED + id, enabled).apply();
    }

    /**
     * Where the experiment's value came from: "local" when set on here, else "default".
     */
    public static String getSource(int id) {
        return isEnabled(id) ? "local" : "default";
    }

    public static void report(Context context, String entrance, String source) {
        Log.d(TAG, "report " + entrance + " source=" + source);
    }

    private static SharedPreferences prefs() {
        Context context = GlobalContext.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
