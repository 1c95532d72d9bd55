package com.daltarel.flashlight.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.daltarel.flashlight.R;

/**
 * About screen: shows the app name and the version from the PackageManager.
 */
public class AboutActivity extends AppCompatActivity {

    public static Intent getStartIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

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

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
