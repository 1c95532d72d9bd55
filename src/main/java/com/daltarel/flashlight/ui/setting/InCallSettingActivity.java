package com.daltarel.flashlight.ui.setting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.daltarel.flashlight.R;
import com.daltarel.flashlight.prefs.FlashSettings;

/**
 * In-call screen flash screen: a plain page with its title. Opening it records the visit, so the
 * settings row drops its red dot.
 */
public class InCallSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FlashSettings.getInstance().setInCallFlashVisited(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
