/*
 * Wraps the default Bluetooth adapter: it reports whether the adapter is on or changing state and
 * asks it to switch. Each call fetches the adapter again, and a missing adapter reads as off, not
 * changing, and ignores switch requests.
 */
package com.daltarel.flashlight.device.switcher;

import android.bluetooth.BluetoothAdapter;
import android.util.Log;

/**
 * Reads and switches the Bluetooth adapter; no adapter counts as off.
 */
public class BluetoothSwitcher {

    private static final String TAG = "BluetoothSwitcher";

    public boolean isEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void setEnabled(boolean enabled) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        // A SecurityException from enable or disable is logged and swallowed, so callers get no
        // error. They must read isEnabled or isChanging to see the outcome.
        try {
            if (enabled) {
                adapter.enable();
            } else {
                adapter.disable();
            }
        } catch (SecurityException e) {
            Log.w(TAG, "Bluetooth switch not allowed", e);
        }
    }

    /**
     * True while the adapter is turning on or off.
     */
    public boolean isChanging() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        int state = adapter.getState();
        return state == BluetoothAdapter.STATE_TURNING_ON || state == BluetoothAdapter.STATE_TURNING_OFF;
    }
}
