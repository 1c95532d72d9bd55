package com.daltarel.flashlight.ui.cleanup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.daltarel.flashlight.R;

/**
 * Clean-up screen opened from the notification toolbar: a plain page with its title.
 */
public class CleanupActivity extends AppCompatActivity {

    /**
     * NEW_TASK, since the caller is a service.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, CleanupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
