/*
 * Robolectric tests of the flashlight main screen. FlashlightActivity is opened through its launch
 * intent on a device shadowed with one torch-capable camera "0", and FlashControlService is run
 * from the intent the screen starts. Helpers click views, post EventBus events and advance the
 * paused main looper so posted and delayed work runs. Torch state is read back from the camera
 * shadow, and UI state is read from the switch, the indicator and the mask drawable. tearDown
 * destroys whatever activity and service a test created.
 */
package com.daltarel.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daltarel.base.banner.model.DriveBanner;
import com.daltarel.flashlight.config.AppState;
import com.daltarel.flashlight.event.BannerAdLoadedEvent;
import com.daltarel.flashlight.event.BlinkStateEvent;
import com.daltarel.flashlight.event.DriveBannerEvent;
import com.daltarel.flashlight.event.PowerManagerDialogEvent;
import com.daltarel.flashlight.service.FlashControlService;
import com.daltarel.flashlight.ui.BaseToolbarFragment;
import com.daltarel.flashlight.ui.FlashlightActivity;
import com.daltarel.flashlight.ui.FragmentListAdapter;
import com.daltarel.flashlight.ui.SettingsActivity;
import com.daltarel.flashlight.ui.flashlight.FlashlightSlideView;
import com.daltarel.flashlight.ui.flashlight.SwitchButton;
import com.daltarel.flashlight.utils.ScreenUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * The main screen: FlashlightActivity with its fragment, joined by the bus to
 * the real FlashControlService, the torch read back from ShadowCameraManager.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private final Application app = RuntimeEnvironment.getApplication();
    private final CameraManager cameras = app.getSystemService(CameraManager.class);
    /**
     * A blank characteristics object; open() marks it as having a flash before registering it as
     * camera "0", and one test later re-adds it after removing the camera.
     */
    private final CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
    /**
     * Set only by open() and runService(); each stays null in tests that skip those helpers, which
     * is why tearDown checks for null.
     */
    private ActivityController<FlashlightActivity> main;
    private ServiceController<FlashControlService> service;

    @After
    public void tearDown() {
        if (main != null) {
            main.destroy();
        }
        if (service != null) {
            service.destroy();
        }
    }

    /** A device with a torch; the main screen opened as the launcher opens it. */
    private void open(boolean granted, boolean newSession) {
        // Registers camera "0" with FLASH_INFO_AVAILABLE true, so the app sees a device with a
        // torch.
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", flash);
        if (granted) {
            shadowOf(app).grantPermissions(CAMERA);
        }
        // Unless newSession is set, AppState is marked foreground before launch. The new-session
        // tests, which pass true and so leave it unset, expect the torch to light by itself.
        if (!newSession) {
            AppState.getInstance().setForeground(true);
        }
        // setup() runs create, start and resume, so anything the screen does on launch, such as a
        // permission request or a service start, is already recorded when open() returns.
        main = Robolectric.buildActivity(FlashlightActivity.class, FlashlightActivity.createIntent(app, -1, -1)).setup();
    }

    /** Runs the service the screen started. */
    private void runService(Intent intent) {
        // Delivers intent as the service's first command, with flags 0 and start id 1; idle(0)
        // then runs the work the service posted while handling it.
        service = Robolectric.buildService(FlashControlService.class, intent).create().startCommand(0, 1);
        idle(0);
    }

    private void idle(long ms) {
        // Advances the paused main looper by ms and runs every task that falls due by then;
        // idle(0) runs only tasks already due.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private boolean torch() {
        // A NullPointerException from the shadow, raised when camera "0" has no recorded torch
        // mode, is read as the torch being off.
        try {
            return shadowOf(cameras).getTorchMode("0");
        } catch (NullPointerException neverSet) {
            return false;
        }
    }

    private <T extends View> T view(int id) {
        return main.get().findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle(0);
    }

    private void tap() {
        click(R.id.main_btn_flash_open);
    }

    private void post(Object event) {
        EventBus.getDefault().post(event);
        idle(0);
    }

    private void assertUi(boolean on) {
        // On and off must agree in three places: the switch's checked state, the indicator's
        // selected state and the resource the mask drawable was created from.
        assertEquals(on, ((SwitchButton) view(R.id.main_btn_flash_open)).isChecked());
        assertEquals(on, view(R.id.flash_indicator).isSelected());
        ImageView mask = view(R.id.flash_mask);
        assertEquals(on ? R.drawable.flashlight_main_effect_on : R.drawable.flashlight_main_effect_off,
                shadowOf(mask.getDrawable()).getCreatedFromResId());
    }

    private void assertToast(int resId) {
        assertEquals(app.getString(resId), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Calls the activity's permission callback directly with one CAMERA entry, the given request
     * code and the given result, then runs the follow-up work.
     */
    private void result(int code, int grant) {
        main.get().onRequestPermissionsResult(code, new String[]{CAMERA}, new int[]{grant});
        idle(0);
    }

    private boolean touch(View slide, int action, float dx) {
        // Every event is at y = 50 and x = 100 + dx, so dx is the horizontal distance from a down
        // event at x = 100; for example, 0.55 * spacing is 0.55 of the 96 dp gear spacing,
        // converted to pixels.
        return slide.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100 + dx, 50, 0));
    }

    @Test
    public void cameraPermissionAtStartAndFromSwitch() {
        // Without the permission, the launch asks for CAMERA under request code 2 and starts no
        // service.
        open(false, false);
        assertEquals(2, shadowOf(main.get()).getLastRequestedPermission().requestCode);
        assertNull(shadowOf(app).getNextStartedService());
        // Denying the launch request shows the open-permission-first toast.
        result(2, PackageManager.PERMISSION_DENIED);
        assertToast(R.string.open_permission_first);
        // Tapping the switch without the permission asks again, this time under request code 1.
        tap();
        assertEquals(1, shadowOf(main.get()).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(CAMERA);
        // Granting under code 1 is expected to stop and then start FlashControlService. No service
        // is run here, so the unavailable-light toast follows and the UI stays off.
        result(1, PackageManager.PERMISSION_GRANTED);
        assertEquals(FlashControlService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(FlashControlService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertToast(R.string.flashlight_inavailable_try_other_light_source);
        assertUi(false);
        result(2, PackageManager.PERMISSION_GRANTED);
        // A later grant under code 2 starts the service with a null action.
        assertNull(shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void switchTurnsTorchOnAndOff() {
        open(true, false);
        // The service is run from the intent the screen started at launch.
        runService(shadowOf(app).getNextStartedService());
        assertFalse(torch());
        assertUi(false);
        tap();
        assertTrue(torch());
        assertUi(true);
        // Turning the torch on also starts the vibrator.
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        tap();
        assertFalse(torch());
        assertUi(false);
        // Exactly one tone has played over the two taps.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void gearSlidePicksSnapsAndRunsMode() throws Exception {
        open(true, false);
        runService(shadowOf(app).getNextStartedService());
        tap();
        FlashlightSlideView slide = view(R.id.flash_slideview);
        // 96 dp, converted to pixels, is the gear spacing the test assumes; gear n sits n spacings
        // to the right of the down point.
        float spacing = ScreenUtil.dp2px(app, 96f);
        touch(slide, MotionEvent.ACTION_DOWN, 0);
        touch(slide, MotionEvent.ACTION_MOVE, 0.45f * spacing);
        // 0.45 spacing stays on gear 0 and 0.55 selects gear 1, so the selection rounds to the
        // nearest gear with the cut at half a spacing.
        assertEquals(0, slide.getSelectedGear());
        touch(slide, MotionEvent.ACTION_MOVE, 0.55f * spacing);
        assertEquals(1, slide.getSelectedGear());
        // 3.3 spacings rounds to gear 3, and releasing there starts that gear's strobe mode.
        touch(slide, MotionEvent.ACTION_MOVE, 3.3f * spacing);
        touch(slide, MotionEvent.ACTION_UP, 3.3f * spacing);
        // Strobe 3: 100 ms lit, 100 ms dark.
        assertTrue(torch());
        // Each 100 ms of looper time flips the torch: lit at 0 ms, dark at 100 ms, lit again at
        // 200 ms.
        idle(100);
        assertFalse(torch());
        idle(100);
        assertTrue(torch());
        // The snap runs while the view draws (Robolectric does not draw it) and refuses touches.
        assertFalse(touch(slide, MotionEvent.ACTION_DOWN, 0));
        // The snap advances only inside draw(), so two draws of a bare Canvas 100 ms of real time
        // apart finish it. The ACTION_DOWN that follows is then accepted.
        Canvas canvas = new Canvas();
        slide.draw(canvas);
        Thread.sleep(100);
        slide.draw(canvas);
        // Snapped to gear 3 (3 spacings): 3.6 spacings to the left is SOS, past the cut at -0.5.
        assertTrue(touch(slide, MotionEvent.ACTION_DOWN, 0));
        touch(slide, MotionEvent.ACTION_MOVE, -3.6f * spacing);
        assertEquals(4, slide.getSelectedGear());
        // SOS starts with a 200 ms dot.
        idle(150);
        assertTrue(torch());
        idle(100);
        assertFalse(torch());
    }

    @Test
    public void stateSyncShowsErrorsAndTurnsUiOff() {
        open(true, false);
        runService(shadowOf(app).getNextStartedService());
        // With camera "0" removed, turning the torch on fails: the open-error toast appears and
        // the UI returns to off.
        shadowOf(cameras).removeCamera("0");
        tap();
        assertToast(R.string.flashlight_open_error);
        assertUi(false);
        // Re-adding the same characteristics lets the next tap turn the torch on.
        shadowOf(cameras).addCamera("0", flash);
        tap();
        assertUi(true);
        // The service comes back on a device that lost its flash unit: inactive state.
        service.destroy();
        shadowOf(cameras).removeCamera("0");
        // A new service is started with a bare intent while the camera is missing, and the screen
        // is expected to sync to off.
        runService(new Intent(app, FlashControlService.class));
        assertUi(false);
        tap();
        assertToast(R.string.flashlight_inavailable_try_other_light_source);
        assertUi(false);
    }

    @Test
    public void launcherInNewSessionLightsTorchByItself() {
        open(true, true);
        runService(shadowOf(app).getNextStartedService());
        // After 300 ms of looper time the torch is expected to be on without any tap.
        idle(300);
        assertTrue(torch());
        assertUi(true);
    }

    @Test
    public void grantAtFirstPromptLightsTorchAndScreenTogether() {
        open(false, true);
        // The permission is granted before the launch request under code 2 is answered, so the
        // first prompt succeeds in a new session.
        shadowOf(app).grantPermissions(CAMERA);
        result(2, PackageManager.PERMISSION_GRANTED);
        runService(shadowOf(app).getNextStartedService());
        idle(300);
        assertTrue(torch());
        assertUi(true);
        // Lighting the torch this way also holds a wake lock, checked through the most recent one
        // created.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void settingsButtonStarIconAndRedDot() {
        open(true, false);
        // The settings red dot shows at first; it is expected to be gone after SettingsActivity
        // has been opened and the screen has paused and resumed.
        assertEquals(View.VISIBLE, view(R.id.red_dot).getVisibility());
        click(R.id.ad_star);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(R.id.setting_btn);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Building SettingsActivity from the started intent and destroying it stands for the
        // user's visit.
        Robolectric.buildActivity(SettingsActivity.class, settings).setup().destroy();
        // Pausing and resuming the screen lets its resume path read the red-dot state again.
        main.pause().resume();
        assertEquals(View.GONE, view(R.id.red_dot).getVisibility());
    }

    /** Posts a drive banner with a local PNG and waits for Glide to show it in the slot. */
    private ViewGroup showBanner(String clickUrl) throws Exception {
        File png = new File(app.getCacheDir(), "banner.png");
        // Writes an 8x8 RGB PNG into the cache directory, so the banner points at a real local
        // image that Glide can decode.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        post(new DriveBannerEvent(new DriveBanner(png.getAbsolutePath(), clickUrl)));
        ViewGroup slot = view(R.id.ad_layout);
        // Glide loads off the main thread, so this polls up to 100 times, 50 ms apart (at most
        // about 5 s), running the main looper each time until the slot has a child.
        for (int i = 0; i < 100 && slot.getChildCount() == 0; i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertEquals(View.VISIBLE, slot.getVisibility());
        return slot;
    }

    @Test
    public void driveBannerShowsAndOpensItsUrl() throws Exception {
        open(true, false);
        ViewGroup slot = showBanner("https://example.com/drive");
        // Clicking the banner opens its URL as the activity intent's data, hides and empties the
        // slot, and sets click_banner_drive to 1 in DEFAULT_SP_FILE.
        slot.getChildAt(0).performClick();
        assertEquals(Uri.parse("https://example.com/drive"), shadowOf(app).getNextStartedActivity().getData());
        assertEquals(View.GONE, slot.getVisibility());
        assertEquals(0, slot.getChildCount());
        assertEquals(1, app.getSharedPreferences("DEFAULT_SP_FILE", 0).getInt("click_banner_drive", 0));
        showBanner("https://example.com/drive");
        // A BannerAdLoadedEvent hides a drive banner that is already showing.
        post(new BannerAdLoadedEvent());
        assertEquals(View.GONE, slot.getVisibility());
    }

    @Test
    public void blinkStateResyncsSlideAndPowerDialogReappliesSwitch() {
        open(true, false);
        runService(shadowOf(app).getNextStartedService());
        // A blink broadcast with LEVEL 2 reaches the service, but the slide still shows gear 0
        // until a BlinkStateEvent makes it resync to gear 2.
        app.sendBroadcast(new Intent("com.brightest.flashlightpro.flashlight.blink").putExtra("LEVEL", 2));
        idle(0);
        FlashlightSlideView slide = view(R.id.flash_slideview);
        assertEquals(0, slide.getSelectedGear());
        post(new BlinkStateEvent());
        assertEquals(2, slide.getSelectedGear());
        // The tap happens while CAMERA is denied. PowerManagerDialogEvent(false) leaves the torch
        // off, and the later PowerManagerDialogEvent(true) applies the switch again and lights the
        // torch.
        post(new PowerManagerDialogEvent(true));
        shadowOf(app).denyPermissions(CAMERA);
        tap();
        shadowOf(app).grantPermissions(CAMERA);
        post(new PowerManagerDialogEvent(false));
        assertFalse(torch());
        post(new PowerManagerDialogEvent(true));
        assertTrue(torch());
    }

    /** A page with or without R.id.toolbar; records whether the action bar was in place. */
    public static class ToolbarPage extends BaseToolbarFragment {
        /**
         * Set to false before the adapter attaches the page to build a page without R.id.toolbar.
         */
        boolean withToolbar = true;
        /**
         * Records each hook in call order; the "views" entry carries whether getSupportActionBar
         * was set when initViews ran.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        protected View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
            FrameLayout root = new FrameLayout(getContext());
            if (withToolbar) {
                Toolbar toolbar = new Toolbar(getContext());
                toolbar.setId(R.id.toolbar);
                root.addView(toolbar);
            }
            return root;
        }

        @Override
        protected void initViews(View view) {
            calls.add("views " + (((AppCompatActivity) getActivity()).getSupportActionBar() != null));
        }

        @Override
        protected void initData() {
            calls.add("data");
        }
    }

    @Test
    public void pagerAdapterAndToolbarFragment() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ViewPager pager = new ViewPager(host.get());
        pager.setId(R.id.flashlight_pager);
        host.get().setContentView(pager);
        // A null fragment list gives an adapter with no pages, so the pager has no children.
        pager.setAdapter(new FragmentListAdapter(host.get().getSupportFragmentManager(), null));
        idle(100);
        assertEquals(0, pager.getChildCount());
        ToolbarPage bare = new ToolbarPage();
        bare.withToolbar = false;
        ToolbarPage page = new ToolbarPage();
        pager.setAdapter(new FragmentListAdapter(host.get().getSupportFragmentManager(), Arrays.asList(bare, page)));
        idle(100);
        // In both pages initViews runs before initData, and only the page that holds R.id.toolbar
        // has a support action bar by then.
        assertEquals(Arrays.asList("views false", "data"), bare.calls);
        assertEquals(Arrays.asList("views true", "data"), page.calls);
        host.destroy();
    }
}
