package com.daltarel.flashlight.utils;

/**
 * Told when mobile data is switched on or off.
 */
public interface DataStateListener {

    void onDataStateChanged(boolean enabled);
}
