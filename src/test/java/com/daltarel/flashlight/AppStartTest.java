/*
 * Robolectric test that runs StartActivity through setup and checks that it starts
 * FlashlightActivity with FLAG_ACTIVITY_NEW_TASK and finishes itself. It then builds
 * FlashlightActivity from that same intent and checks that six main-screen views exist and are
 * visible. The resource entry names of the checked views are collected and printed to standard
 * output.
 */
package com.daltarel.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.daltarel.flashlight.ui.FlashlightActivity;
import com.daltarel.flashlight.ui.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The launcher activity opens the main screen. Run alone, it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensMainScreen() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The intent StartActivity passed to startActivity during setup; if none was started, the
        // next line fails on a null intent.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(FlashlightActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(start.isFinishing());

        // Building the activity from next hands the main screen the launcher's own extras and
        // flags.
        ActivityController<FlashlightActivity> controller = Robolectric.buildActivity(FlashlightActivity.class, next).setup();
        FlashlightActivity main = controller.get();
        int[] ids = {R.id.main_btn_flash_open, R.id.flash_slideview, R.id.flash_mask, R.id.flash_indicator,
                R.id.ad_star, R.id.setting_btn};
        StringBuilder shown = new StringBuilder("Main screen shows:");
        for (int id : ids) {
            View view = main.findViewById(id);
            // The view's resource entry name is the failure message, so a missing view is reported
            // by name.
            assertNotNull(main.getResources().getResourceEntryName(id), view);
            assertEquals(View.VISIBLE, view.getVisibility());
            shown.append(' ').append(main.getResources().getResourceEntryName(id));
        }
        System.out.println(shown);
        // Destroying the controller runs the rest of the activity lifecycle, so the test leaves no
        // live activity behind.
        controller.destroy();
    }
}
