package com.daltarel.flashlight.ui.setting;

import android.content.Context;
import android.content.Intent;

import com.daltarel.flashlight.ui.PlainActivity;

/**
 * Screen-lock settings screen: a plain page with its title.
 */
public class LockScreenSettingActivity extends PlainActivity {

    public static Intent getStartIntent(Context context) {
        return new Intent(context, LockScreenSettingActivity.class);
    }
}
