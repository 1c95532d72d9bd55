/*
 * Robolectric tests of the foreground notification that FlashControlService shows. Its remote-view
 * toolbar is inflated as the shade would inflate it, and its items are clicked so their
 * PendingIntents deliver broadcasts to the service. setUp registers a torch-capable camera "0"
 * with the torch off, and startAllOn puts Wi-Fi, the mobile network, Bluetooth and auto-rotate
 * into their on states before creating the service. The tests check icons for each device state,
 * what each tap changes or opens, repaints after broadcasts and settings changes, the fallbacks
 * without a SIM or with unmodifiable Wi-Fi, and a camera item shown under an experiment.
 */
package com.daltarel.flashlight;

import static android.provider.Settings.System.ACCELEROMETER_ROTATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daltarel.common.exp.Experiments;
import com.daltarel.flashlight.event.FlashForceEvent;
import com.daltarel.flashlight.service.FlashControlService;
import com.daltarel.flashlight.ui.cleanup.CleanupActivity;
import com.daltarel.flashlight.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The service's notification toolbar, its taps and its repaints.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationToolbarTest {

    private Application app;
    private ContentResolver resolver;
    private CameraManager camera;
    private WifiManager wifi;
    private TelephonyManager phone;
    private ServiceController<FlashControlService> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        camera = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(c).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(camera).addCamera("0", c);
        // Recording an initial off state gives torch() a value to read before the service ever
        // touches the torch.
        camera.setTorchMode("0", false);
    }

    /** Wi-Fi connected, SIM ready, Bluetooth on, auto-rotate on; then the service starts. */
    private void startAllOn() {
        // The active network is reported as a connected Wi-Fi network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        wifi.setWifiEnabled(true);
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // A value of 1 means auto-rotate is on.
        Settings.System.putInt(resolver, ACCELEROMETER_ROTATION, 1);
        start();
    }

    private void start() {
        // Only create() runs, so the tests expect the toolbar notification to be posted during
        // creation, with no start command.
        controller = Robolectric.buildService(FlashControlService.class).create();
    }

    /** The toolbar as the shade shows it. */
    private View toolbar() {
        FlashControlService service = controller.get();
        // Each read first checks that the latest foreground notification has id 4617.
        assertEquals(4617, shadowOf(service).getLastForegroundNotificationId());
        // RemoteViews.apply inflates the notification's content view into real views under a
        // throwaway FrameLayout, so the toolbar can be searched and clicked.
        return shadowOf(service).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
    }

    private int icon(int id) {
        // Re-inflates the latest notification on every call, so the resource id read back reflects
        // the most recent repaint.
        return shadowOf(((ImageView) toolbar().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps a toolbar item: its PendingIntent sends the broadcast. */
    private void tap(int itemId) {
        // performClick returns true only when a click listener ran, so an item with no click
        // intent attached fails here.
        assertTrue(toolbar().findViewById(itemId).performClick());
        ShadowLooper.idleMainLooper();
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    private boolean torch() {
        return shadowOf(camera).getTorchMode("0");
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void notificationShowsToolbarInDeviceStates() {
        startAllOn();
        View bar = toolbar();
        int[] ids = {R.id.notify_item_first, R.id.notify_item_second, R.id.notify_item_third, R.id.notify_item_screen,
                R.id.notify_item_fourth, R.id.notify_item_fifth, R.id.notify_item_camera, R.id.notify_img_first,
                R.id.notify_img_second, R.id.notify_flashlight_bg, R.id.notify_img_third, R.id.notify_img_fourth,
                R.id.notify_img_fifth};
        // Every one of the thirteen item and image ids must be present in the inflated toolbar.
        for (int id : ids) {
            assertNotNull(app.getResources().getResourceEntryName(id), bar.findViewById(id));
        }
        // Without the experiment, the fifth item shows and the camera item is gone.
        assertEquals(View.VISIBLE, bar.findViewById(R.id.notify_item_fifth).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.notify_item_camera).getVisibility());
        assertEquals(R.drawable.notification_icon_wifi_on, icon(R.id.notify_img_first));
        assertEquals(R.drawable.notification_icon_netword_on, icon(R.id.notify_img_second));
        assertEquals(R.drawable.notification_icon_auto_rotate, icon(R.id.notify_img_fourth));
        assertEquals(R.drawable.notification_icon_bluetooth_on, icon(R.id.notify_img_fifth));
        assertEquals(R.drawable.notification_icon_light_off, icon(R.id.notify_img_third));

        // A FlashForceEvent sets the torch directly, and the light icon is repainted to match.
        EventBus.getDefault().post(new FlashForceEvent(true));
        ShadowLooper.idleMainLooper();
        assertTrue(torch());
        assertEquals(R.drawable.notification_icon_light_on, icon(R.id.notify_img_third));
        EventBus.getDefault().post(new FlashForceEvent(false));
        ShadowLooper.idleMainLooper();
        assertFalse(torch());
        assertEquals(R.drawable.notification_icon_light_off, icon(R.id.notify_img_third));
        controller.destroy();
    }

    @Test
    public void tapsDriveTheDevice() {
        startAllOn();
        // The first item switches Wi-Fi off in place and opens nothing.
        tap(R.id.notify_item_first);
        assertFalse(wifi.isWifiEnabled());
        assertNull(nextActivity());
        // The second item opens the data roaming settings screen instead of toggling anything.
        tap(R.id.notify_item_second);
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, nextActivity().getAction());

        // The switch click counter lives in the DEFAULT_SP_FILE preferences.
        SpUtils count = SpUtils.getPrefs("DEFAULT_SP_FILE");
        tap(R.id.notify_item_third);
        // The torch turns on 100 ms after the tap: still off at 99 ms, on at 100 ms.
        ShadowLooper.idleMainLooper(99, TimeUnit.MILLISECONDS);
        assertFalse(torch());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertTrue(torch());
        // The counter stays 0 after the on tap and reads 1 after the next tap turns the torch off.
        assertEquals(0, count.getInt("CLICK_SWITCH_BUTTON_ON", 0));
        tap(R.id.notify_item_third);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(torch());
        assertEquals(1, count.getInt("CLICK_SWITCH_BUTTON_ON", 0));

        // The screen item sets auto-rotate to 0 and repaints the fourth image with the portrait
        // icon.
        tap(R.id.notify_item_screen);
        assertEquals(0, Settings.System.getInt(resolver, ACCELEROMETER_ROTATION, -1));
        assertEquals(R.drawable.notification_icon_portrait, icon(R.id.notify_img_fourth));
        // The fourth item switches Bluetooth off.
        tap(R.id.notify_item_fourth);
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // The fifth item opens CleanupActivity; a start from outside an activity needs
        // FLAG_ACTIVITY_NEW_TASK, which the test checks.
        tap(R.id.notify_item_fifth);
        Intent cleanup = nextActivity();
        assertEquals(CleanupActivity.class.getName(), cleanup.getComponent().getClassName());
        assertTrue((cleanup.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        controller.destroy();
    }

    @Test
    public void systemChangesRepaintIcons() {
        startAllOn();
        // The Wi-Fi manager still reports Wi-Fi enabled, so the off icon can only come from the
        // broadcast's EXTRA_WIFI_STATE.
        send(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        assertEquals(R.drawable.notification_icon_wifi_off, icon(R.id.notify_img_first));
        // Here the adapter state changes first and the broadcast carries no extra, so the repaint
        // has to read the adapter itself.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        assertEquals(R.drawable.notification_icon_bluetooth_off, icon(R.id.notify_img_fifth));
        // No broadcast is sent for rotation; the settings write alone, once the looper runs,
        // repaints the icon.
        Settings.System.putInt(resolver, ACCELEROMETER_ROTATION, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.notification_icon_portrait, icon(R.id.notify_img_fourth));

        // The airplane-mode "state" extra set to true turns the network icon off, and false turns
        // it back on.
        send(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
        assertEquals(R.drawable.notification_icon_netword_off, icon(R.id.notify_img_second));
        send(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", false));
        assertEquals(R.drawable.notification_icon_netword_on, icon(R.id.notify_img_second));
        // The mobile_data global setting drives the same network icon through a settings change,
        // without a broadcast.
        Settings.Global.putInt(resolver, "mobile_data", 0);
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.notification_icon_netword_off, icon(R.id.notify_img_second));
        Settings.Global.putInt(resolver, "mobile_data", 1);
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.notification_icon_netword_on, icon(R.id.notify_img_second));
        controller.destroy();
    }

    @Test
    public void noSimAndFailingWifiFallBack() {
        // With Wi-Fi not modifiable and no SIM, the service is created without startAllOn's on
        // states.
        shadowOf(wifi).setWifiModifiable(false);
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        start();
        // With no SIM the network icon starts off.
        assertEquals(R.drawable.notification_icon_netword_off, icon(R.id.notify_img_second));
        // Tapping the network item without a SIM opens nothing; the no-SIM toast appears only
        // after 200 ms of looper time.
        tap(R.id.notify_item_second);
        assertNull(nextActivity());
        assertNull(ShadowToast.getLatestToast());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(app.getString(R.string.no_sim_card), ShadowToast.getTextOfLatestToast());

        // The Wi-Fi tap cannot toggle Wi-Fi here, so it opens the Wi-Fi settings screen instead.
        tap(R.id.notify_item_first);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextActivity().getAction());
        controller.destroy();
    }

    @Test
    public void experimentShowsCameraItem() {
        // Experiment 2512 on replaces the fifth item with the camera item, while the fifth image
        // stays visible.
        Experiments.setEnabled(2512, true);
        start();
        View bar = toolbar();
        assertEquals(View.GONE, bar.findViewById(R.id.notify_item_fifth).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.notify_item_camera).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.notify_img_fifth).getVisibility());
        // The camera item opens the still-image camera in a new task.
        tap(R.id.notify_item_camera);
        Intent open = nextActivity();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, open.getAction());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        controller.destroy();
    }
}
