package com.daltarel.flashlight.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.daltarel.flashlight.R;
import com.daltarel.flashlight.ui.flashlight.FlashlightFragement;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen host: a ViewPager holding the single FlashlightFragement. "FROM" tells where it was
 * opened from (-1 = the launcher), "CODE" carries the caller's code.
 */
public class FlashlightActivity extends AppCompatActivity {

    private static final String EXTRA_FROM = "FROM";
    private static final String EXTRA_CODE = "CODE";

    private int mFrom = -1;
    private FlashlightFragement mFlashlightFragment;

    public static Intent createIntent(Context context, int from, int code) {
        Intent intent = new Intent(context, FlashlightActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_CODE, code);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrom = getIntent().getIntExtra(EXTRA_FROM, -1);
        setContentView(R.layout.activity_flashlight);

        // After a recreation the fragment manager already holds the page; reuse it so the
        // permission result reaches the fragment that is shown.
        mFlashlightFragment = findRestoredFragment();
        if (mFlashlightFragment == null) {
            mFlashlightFragment = FlashlightFragement.newInstance(mFrom == -1);
        }
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(mFlashlightFragment);
        ViewPager pager = (ViewPager) findViewById(R.id.flashlight_pager);
        pager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
    }

    private FlashlightFragement findRestoredFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof FlashlightFragement) {
                    return (FlashlightFragement) fragment;
                }
            }
        }
        return null;
    }

    /**
     * True when the app itself (its service) opened this screen, false when the launcher did.
     */
    public boolean isInternalLaunch() {
        return mFrom != -1;
    }

    /**
     * The fragment asks through ActivityCompat with this activity, so the result comes here and
     * is handed on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mFlashlightFragment != null) {
            mFlashlightFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
