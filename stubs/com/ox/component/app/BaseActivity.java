// Stand-in for the base-component library's BaseActivity: a plain AppCompatActivity.
package com.ox.component.app;

import android.support.v7.app.AppCompatActivity;

/**
 * Base class of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {
}
