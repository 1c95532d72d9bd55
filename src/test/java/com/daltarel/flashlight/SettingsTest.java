/*
 * Robolectric tests that open SettingsActivity, tap each SettingItem row, and check the checked
 * state, the stored values and the activity, dialog or service command that follows. Every tap
 * drains the main looper afterwards, and timed steps advance it by exact milliseconds. Stored
 * flags are read from the flash_settings preferences file or through the FlashSettings and
 * WifiScanManager singletons. One test registers the class on EventBus to capture a RedDotEvent;
 * tearDown drains the looper, destroys the activity and unregisters.
 */
package com.daltarel.flashlight;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.daltarel.core.SdkConfig;
import com.daltarel.core.product.ProductHelper;
import com.daltarel.flashlight.event.RedDotEvent;
import com.daltarel.flashlight.prefs.FlashSettings;
import com.daltarel.flashlight.service.FlashControlService;
import com.daltarel.flashlight.ui.SettingsActivity;
import com.daltarel.flashlight.ui.setting.AboutActivity;
import com.daltarel.flashlight.ui.setting.InCallSettingActivity;
import com.daltarel.flashlight.ui.setting.LockScreenSettingActivity;
import com.daltarel.flashlight.widget.SettingItem;
import com.daltarel.wifiscan.WifiScanManager;
import com.yanzhenjie.permission.PermissionActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

/**
 * The settings screen as the app opens it, tapped row by row.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The two permissions the call-remind row needs, in the order the permission request is
     * expected to list them.
     */
    private static final String[] PERMS = {READ_PHONE_STATE, READ_CONTACTS};
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;
    /**
     * The last RedDotEvent seen by onRedDot; it stays null unless a test registers and an event is
     * posted.
     */
    private RedDotEvent redDot;

    @Subscribe
    public void onRedDot(RedDotEvent event) {
        redDot = event;
    }

    @After
    public void tearDown() {
        // ButterKnife's debouncer is static: let its re-enable run before the next test.
        shadowOf(Looper.getMainLooper()).idle();
        controller.destroy();
        EventBus.getDefault().unregister(this);
    }

    private void open() {
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
    }

    private SettingItem row(int id) {
        return activity.findViewById(id);
    }

    /** A tap, then the posted work (ButterKnife's re-enable) runs. */
    private SettingItem tap(int id) {
        row(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row is looked up again after the click and returned, so callers can check its new
        // state.
        return row(id);
    }

    private String nextActivity() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private boolean stored(String key) {
        return app.getSharedPreferences("flash_settings", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    private void setAccess(boolean on) {
        // Listing a component of this package in enabled_notification_listeners grants
        // notification access, and writing null empties the setting.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                on ? app.getPackageName() + "/.Listener" : null);
    }

    @Test
    public void opensWithEveryRowAndToolbarTapCloses() {
        open();
        int[] rows = {R.id.setting_call_remind, R.id.setting_notification_msg_remind, R.id.setting_screen_lock,
                R.id.setting_show_notification, R.id.setting_feedback, R.id.setting_about,
                R.id.setting_wifi_scan, R.id.setting_screen_flash_4_call, R.id.setting_camera_drive};
        for (int id : rows) {
            // Each of the nine rows must be a SettingItem.
            assertTrue(activity.findViewById(id) instanceof SettingItem);
        }
        // Tapping the toolbar finishes the screen with the close-enter and close-exit transition
        // pair.
        activity.findViewById(R.id.setting_toolbar).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.activity_close_enter, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.activity_close_exit, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void callRemindOnAfter250msOffAtOnce() {
        shadowOf(app).grantPermissions(PERMS);
        open();
        // With both permissions granted, switching on takes effect 250 ms after the tap: neither
        // the row nor the stored setting is on at 249 ms, and both are at 250 ms.
        SettingItem call = tap(R.id.setting_call_remind);
        ShadowLooper.idleMainLooper(249, MILLISECONDS);
        assertFalse(call.isChecked() || FlashSettings.getInstance().isCallRemindEnabled());
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertTrue(call.isChecked() && FlashSettings.getInstance().isCallRemindEnabled());
        // Switching off applies to the row and the stored setting at once.
        tap(R.id.setting_call_remind);
        assertFalse(call.isChecked() || FlashSettings.getInstance().isCallRemindEnabled());
    }

    @Test
    public void callRemindWithoutPermissionsAsksForBothUnder202() {
        open();
        // Without the permissions the tap starts PermissionActivity and asks for both, in PERMS
        // order.
        tap(R.id.setting_call_remind);
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(Arrays.asList(PERMS), Arrays.asList(ask.getStringArrayExtra("KEY_INPUT_PERMISSIONS")));
        // 300 ms later nothing has been enabled.
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        assertFalse(FlashSettings.getInstance().isCallRemindEnabled());
        // Request 202 answered "denied" while both are granted by then: the listener re-runs the tap.
        shadowOf(app).grantPermissions(PERMS);
        int denied = PackageManager.PERMISSION_DENIED;
        Robolectric.buildActivity(PermissionActivity.class, ask).setup().get()
                .onRequestPermissionsResult(1, PERMS, new int[]{denied, denied});
        // 250 ms after the listener repeats the tap, the row and the stored setting are both on,
        // the same delay as the granted path.
        ShadowLooper.idleMainLooper(250, MILLISECONDS);
        assertTrue(row(R.id.setting_call_remind).isChecked() && FlashSettings.getInstance().isCallRemindEnabled());
    }

    @Test
    public void notificationRemindOnWithAccessOffAtOnce() {
        setAccess(true);
        open();
        SettingItem remind = tap(R.id.setting_notification_msg_remind);
        // With access already granted, the tap shows no confirm dialog and stores both
        // notification_remind and notification_remind_chosen.
        assertNull(activity.getFragmentManager().findFragmentByTag("notification_confirm_dialog"));
        assertTrue(remind.isChecked() && stored("notification_remind") && stored("notification_remind_chosen"));
        // Switching off clears both keys.
        tap(R.id.setting_notification_msg_remind);
        assertFalse(remind.isChecked() || stored("notification_remind") || stored("notification_remind_chosen"));
    }

    @Test
    public void notificationRemindWithoutAccessConfirmsThenFollowsAccess() {
        open();
        // The confirm flow runs twice, first with access still off at confirm time and then with
        // it on.
        for (boolean access : new boolean[]{false, true}) {
            SettingItem remind = tap(R.id.setting_notification_msg_remind);
            DialogFragment dialog = (DialogFragment) activity.getFragmentManager()
                    .findFragmentByTag("notification_confirm_dialog");
            assertFalse(remind.isChecked());
            // Access changes while the dialog is up. After the positive button is pressed, the row
            // and notification_remind follow the access state, while notification_remind_chosen
            // stays false either way.
            setAccess(access);
            ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The positive button opened the notification-listener settings screen.
            assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                    shadowOf(activity).getNextStartedActivity().getAction());
            assertEquals(access, remind.isChecked());
            assertEquals(access, stored("notification_remind"));
            assertFalse(stored("notification_remind_chosen"));
        }
    }

    @Test
    public void showNotificationRowRemovesAndRestoresServiceToolbar() {
        // A service created beforehand first shows the notify_page toolbar.
        ServiceController<FlashControlService> service = Robolectric.buildService(FlashControlService.class).create();
        assertEquals(R.layout.notify_page, shadowOf(service.get()).getLastForegroundNotification().contentView.getLayoutId());
        open();
        // The first tap turns the row off and the second turns it on; each tap sends the service a
        // command with the dismiss_notify action.
        for (boolean show : new boolean[]{false, true}) {
            assertEquals(show, tap(R.id.setting_show_notification).isChecked());
            assertEquals(show, FlashSettings.getInstance().isShowNotification());
            Intent command = shadowOf(app).getNextStartedService();
            assertEquals(FlashControlService.class.getName(), command.getComponent().getClassName());
            assertEquals("com.brightest.flashlightpro.flashlight.dismiss_notify", command.getAction());
            // The command is delivered by hand. After it, no foreground notification remains when
            // the row is off, and notify_page is back when it is on.
            service.withIntent(command).startCommand(0, 1);
            if (show) {
                assertEquals(R.layout.notify_page,
                        shadowOf(service.get()).getLastForegroundNotification().contentView.getLayoutId());
            } else {
                assertNull(shadowOf(service.get()).getLastForegroundNotification());
            }
        }
        service.destroy();
    }

    @Test
    public void wifiScanRowFlipsStoresAndScans() {
        // A single scan result is preset on the Wi-Fi shadow before the row is tapped.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE))
                .setScanResults(Collections.singletonList(new ScanResult()));
        open();
        assertTrue(tap(R.id.setting_wifi_scan).isChecked() && WifiScanManager.getInstance().isAutoScanEnabled());
        // The first recorded broadcast is SCAN_RESULTS_AVAILABLE_ACTION, showing that switching
        // the row on also started a scan.
        assertEquals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION,
                shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertFalse(tap(R.id.setting_wifi_scan).isChecked() || WifiScanManager.getInstance().isAutoScanEnabled());
    }

    @Test
    public void screenLockRowOnlyForMainSdk1AndOpensLockSettings() {
        open();
        // With the default configuration the row is visible, and tapping it opens
        // LockScreenSettingActivity.
        assertEquals(View.VISIBLE, tap(R.id.setting_screen_lock).getVisibility());
        assertEquals(LockScreenSettingActivity.class.getName(), nextActivity());
        // With main SDK version 2 the row is gone after the next resume.
        SdkConfig.getInstance().setMainSdkVersion(2);
        controller.pause().resume();
        assertEquals(View.GONE, row(R.id.setting_screen_lock).getVisibility());
    }

    @Test
    public void inCallRowOpensItsScreenAndRedDotGoesAfterVisit() {
        open();
        // The red dot inside the in-call row shows until InCallSettingActivity has been opened and
        // the settings screen has resumed.
        View dot = row(R.id.setting_screen_flash_4_call).findViewById(R.id.setting_item_red_dot);
        assertEquals(View.VISIBLE, dot.getVisibility());
        tap(R.id.setting_screen_flash_4_call);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InCallSettingActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(InCallSettingActivity.class, next).setup().destroy();
        controller.pause().resume();
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void feedbackMailsAndAboutClearsRedDotAndOpensAbout() {
        // Registering lets onRedDot capture the RedDotEvent that the About tap posts.
        EventBus.getDefault().register(this);
        open();
        tap(R.id.setting_feedback);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Feedback opens an ACTION_SENDTO intent whose data is a mailto URI for the feedback_email
        // string.
        assertEquals("mailto:" + activity.getString(R.string.feedback_email), mail.getDataString());
        tap(R.id.setting_about);
        // The About tap posts a RedDotEvent with show false.
        assertFalse(redDot.isShow());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class, next).setup();
        TextView text = about.get().findViewById(R.id.plain_text);
        // The About screen shows the app name and the version on two lines.
        assertEquals("Flashlight\nVersion 1.0", text.getText().toString());
        about.destroy();
    }

    @Test
    public void cameraDriveRowOnlyWithProduct2501AndOpensIt() {
        open();
        // By default the row is hidden; the activity is rebuilt after product 2501 is made
        // available, and the new activity shows the row.
        assertEquals(View.GONE, row(R.id.setting_camera_drive).getVisibility());
        controller.destroy();
        ProductHelper.setProductAvailable(2501, true);
        open();
        assertEquals(View.VISIBLE, tap(R.id.setting_camera_drive).getVisibility());
        // Tapping the row records product 2501 as the first opened product.
        assertEquals(2501, ProductHelper.getOpenedProducts().get(0).getId());
    }

    @Test
    public void resumeShowsStoredState() {
        open();
        // Show-notification reads as on before anything is stored.
        assertTrue(row(R.id.setting_show_notification).isChecked());
        // The values change while the screen is paused, and resume must redraw all four rows from
        // what is stored.
        controller.pause();
        FlashSettings settings = FlashSettings.getInstance();
        settings.setCallRemindEnabled(true);
        settings.setNotificationRemindEnabled(true);
        settings.setShowNotification(false);
        WifiScanManager.getInstance().setAutoScanEnabled(true);
        controller.resume();
        assertTrue(row(R.id.setting_call_remind).isChecked());
        assertTrue(row(R.id.setting_notification_msg_remind).isChecked());
        assertFalse(row(R.id.setting_show_notification).isChecked());
        assertTrue(row(R.id.setting_wifi_scan).isChecked());
    }
}
