package com.daltarel.flashlight.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Tells whether runtime permissions still have to be asked for.
 */
public class PermissionChecker {

    private final Context mContext;

    public PermissionChecker(Context context) {
        mContext = context;
    }

    /**
     * True while any of the permissions is not granted (the caller then asks for them).
     */
    public boolean hasPermissions(String[] permissions) {
        if (permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
