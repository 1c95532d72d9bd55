/*
 * Starts FlashlightActivity as a new task, passing -1 for both numeric arguments, then finishes at
 * once, so this activity only forwards.
 */
package com.daltarel.flashlight.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = FlashlightActivity.createIntent(this, -1, -1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
