package com.daltarel.flashlight.ui.setting;

import android.os.Bundle;

import com.daltarel.flashlight.prefs.FlashSettings;
import com.daltarel.flashlight.ui.PlainActivity;

/**
 * In-call screen flash screen: a plain page with its title. Opening it records the visit, so the
 * settings row drops its red dot.
 */
public class InCallSettingActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlashSettings.getInstance().setInCallFlashVisited(true);
    }
}
