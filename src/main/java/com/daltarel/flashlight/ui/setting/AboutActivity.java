package com.daltarel.flashlight.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.daltarel.flashlight.R;
import com.daltarel.flashlight.ui.PlainActivity;

/**
 * About screen: shows the app name and the version from the PackageManager.
 */
public class AboutActivity extends PlainActivity {

    public static Intent getStartIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageManager pm = getPackageManager();
        CharSequence name = pm.getApplicationLabel(getApplicationInfo());
        String version = "";
        try {
            version = pm.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package is always installed; keep the version empty otherwise.
        }
        TextView text = (TextView) findViewById(R.id.plain_text);
        text.setText(getString(R.string.about_text, name, version));
    }
}
