/*
 * Runs a started (not bound) Android service that keeps the flashlight presenter alive and mirrors
 * its state into an ongoing notification with quick toggles for torch, Wi-Fi, mobile data,
 * Bluetooth, auto-rotation and a cleanup or camera shortcut. Commands arrive three ways: the
 * static helpers deliver intents to onStartCommand, EventBus events reach the @Subscribe handlers,
 * and broadcasts from notification taps and system state changes reach FlashActionReceiver. Every
 * handler ends up calling FlashPresenter for torch changes, or updateNotifyImage for icon changes,
 * which re-posts the shared notification under id 4617. onCreate must run before any of this,
 * since it builds both presenters, registers the receivers and creates the notification.
 */
package com.daltarel.flashlight.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.ox.component.GlobalContext;
import com.daltarel.common.app.AppActions;
import com.daltarel.common.camera.CameraLauncher;
import com.daltarel.common.exp.Experiments;
import com.daltarel.flashlight.R;
import com.daltarel.flashlight.app.AppApplication;
import com.daltarel.flashlight.config.AppConfig;
import com.daltarel.flashlight.device.switcher.BluetoothSwitcher;
import com.daltarel.flashlight.device.switcher.RotationSwitcher;
import com.daltarel.flashlight.event.CameraHoldEvent;
import com.daltarel.flashlight.event.EventFactory;
import com.daltarel.flashlight.event.FlashControllerEvent;
import com.daltarel.flashlight.event.FlashForceEvent;
import com.daltarel.flashlight.event.FlashForceStopEvent;
import com.daltarel.flashlight.event.FlashPeriodEvent;
import com.daltarel.flashlight.event.FlashStateEvent;
import com.daltarel.flashlight.event.FlashStateQueryEvent;
import com.daltarel.flashlight.mvp.model.FlashControllerFactory;
import com.daltarel.flashlight.mvp.model.FlashModel;
import com.daltarel.flashlight.mvp.presenter.FlashContract;
import com.daltarel.flashlight.mvp.presenter.FlashPresenter;
import com.daltarel.flashlight.mvp.presenter.notify.NotifyPresenter;
import com.daltarel.flashlight.ui.FlashlightActivity;
import com.daltarel.flashlight.ui.cleanup.CleanupActivity;
import com.daltarel.flashlight.utils.DataStateListener;
import com.daltarel.flashlight.utils.FlashHintUtils;
import com.daltarel.flashlight.utils.NetworkUtils;
import com.daltarel.flashlight.utils.SimManager;
import com.daltarel.flashlight.utils.SpUtils;
import com.daltarel.flashlight.utils.StatusBarUtils;
import com.daltarel.flashlight.utils.ToastUtil;
import com.daltarel.umeng.AnalyticsUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Field;

public class FlashControlService extends Service implements FlashContract.View, DataStateListener {

    /**
     * The single notification whose RemoteViews every icon update mutates; null when the notify
     * tool is disabled or after setNotifyVisible(false), in which case all icon updates are
     * skipped.
     */
    private Notification notification;

    private SimManager simManager;

    private FlashActionReceiver actionReceiver;
    private PowerManager powerManager;

    /**
     * Created during service construction on the main thread, so the delayed torch task posted
     * here runs on the main looper.
     */
    private Handler handler = new Handler();
    /**
     * One reusable task instance, so removeCallbacks in scheduleNotifyUpdate and onDestroy can
     * cancel a pending run.
     */
    private DelayedNotifyTask delayedTask = new DelayedNotifyTask();
    private AppConfig appConfig;
    private BluetoothSwitcher bluetoothSwitcher;
    private RotationSwitcher rotationSwitcher;
    private AutoRotateObserver rotationObserver;
    private NotifyPresenter notifyPresenter;
    private FlashPresenter flashPresenter;
    private PowerManager.WakeLock wakeLock;

    /**
     * Static, so it outlives a single service instance; holds the torch level saved when a
     * periodic mode starts and is sent back when a level-0 period event ends it. Starts at 0.
     */
    private static int levelBeforePeriod = 0;

    public long lastEventTime = -1;


    /**
     * Returns null, so clients cannot bind; the service is driven only through start intents,
     * EventBus and broadcasts.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * On Android O and later the service must be started with startForegroundService, which
     * obliges onCreate to call startForeground promptly.
     */
    public static void start(Context context) {
        Intent i = new Intent(context, FlashControlService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(i);
        } else {
            context.startService(i);
        }
    }

    public static void stop(Context context) {
        Intent i = new Intent(context, FlashControlService.class);
        context.stopService(i);
    }

    /**
     * A null context is ignored; otherwise the service is started (or receives another start
     * command) with the query action, handled in onStartCommand.
     */
    public static void queryState(Context context) {
        if (context != null) {
            Intent i = new Intent(context, FlashControlService.class);
            i.setAction("com.brightest.flashlightpro.flashlight.query.state");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(i);
            } else {
                context.startService(i);
            }
        }
    }

    /**
     * The boolean travels as the NOTIFICATION extra; onStartCommand reads it with a default of
     * true, so a missing extra means show.
     */
    public static void dismissNotify(Context context, boolean needShow) {
        Intent i = new Intent(context, FlashControlService.class);
        i.setAction("com.brightest.flashlightpro.flashlight.dismiss_notify");
        i.putExtra("NOTIFICATION", needShow);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(i);
        } else {
            context.startService(i);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("FlashControlService", "onCreate:");
        appConfig = AppConfig.getInstance();
        simManager = new SimManager(getBaseContext());
        simManager.setListener(this);
        bluetoothSwitcher = new BluetoothSwitcher();
        rotationSwitcher = new RotationSwitcher();
        rotationObserver = new AutoRotateObserver();
        // Passing true also reports changes to URIs below the rotation setting; each change
        // redraws the rotation icon.
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, rotationObserver);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
            // The id is derived from the class name's hash code, separate from id 4617 that
            // showNotification uses for the real notification.
            startForeground(getClass().getSimpleName().hashCode(), createNotification());
        }
        EventBus.getDefault().register(this);
        createReceiver();
        registerActions();
        showNotification();
        notifyPresenter = new NotifyPresenter(this);
        notifyPresenter.start();
        flashPresenter = new FlashPresenter(FlashControllerFactory.create(this), this);
        flashPresenter.start();

        powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
    }

    private boolean isNotifyToolEnabled() {
        return appConfig.isNotifyToolEnabled();
    }

    /**
     * Builds the custom notification only when the notify tool is enabled; otherwise notification
     * stays null and the service keeps only the placeholder from onCreate, or none at all below O.
     */
    private void showNotification() {
        if (isNotifyToolEnabled()) {
            RemoteViews rv = new RemoteViews(getPackageName(), R.layout.notify_page);
            // Only the "on" images are set here; the layout's defaults are used when Wi-Fi or the
            // SIM is not ready.
            if (isWifiConnected()) {
                rv.setImageViewResource(R.id.notify_img_first, R.drawable.notification_icon_wifi_on);
            }
            if (isSimReady()) {
                rv.setImageViewResource(R.id.notify_img_second, R.drawable.notification_icon_netword_on);
            }
            setClickAction(rv, R.id.notify_item_first, "com.brightest.flashlightpro.flashlight.change.wifi");
            setClickAction(rv, R.id.notify_item_second, "com.brightest.flashlightpro.flashlight.change.dataflow");
            setClickAction(rv, R.id.notify_item_third, "com.brightest.flashlightpro.flashlight.notify.on.off");
            setClickAction(rv, R.id.notify_item_screen, "com.brightest.flashlightpro.flashlight.notify.screenrotation");
            setClickAction(rv, R.id.notify_item_fourth, "com.brightest.flashlightpro.flashlight.change.bluetooth");
            // Experiment 2512 picks one of two mutually exclusive items: when it is off the
            // speed-up item is wired and the camera item is hidden, and when it is on the reverse.
            if (!Experiments.isEnabled(2512)) {
                setClickAction(rv, R.id.notify_item_fifth, "com.brightest.flashlightpro.flashlight.notify.speedup");
                rv.setViewVisibility(R.id.notify_item_camera, View.GONE);
            } else {
                setClickAction(rv, R.id.notify_item_camera, "com.brightest.flashlightpro.flashlight.notify.camera");
                rv.setViewVisibility(R.id.notify_item_fifth, View.GONE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notification = new android.support.v7.app.NotificationCompat.Builder(getApplicationContext())
                        .setChannelId("LedFlash")
                        .setContent(rv)
                        .setTicker(getResources().getString(R.string.noti_on))
                        .setSmallIcon(getNotifyIcon())
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_MAX)
                        .build();
            } else {
                notification = new android.support.v7.app.NotificationCompat.Builder(getApplicationContext())
                        .setContent(rv)
                        .setTicker(getResources().getString(R.string.noti_on))
                        .setSmallIcon(getNotifyIcon())
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_MAX)
                        .build();
            }

            // FLAG_NO_CLEAR keeps the user from swiping the notification away.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            // These run after notification is assigned, because updateNotifyImage does nothing
            // while notification is null.
            updateBluetoothIcon();
            updateRotationIcon();
            startForeground(4617, notification);
            AnalyticsUtil.onEvent("display");
            AnalyticsUtil.onEventValue("e4", "k0", "ds");
        }

    }

    /**
     * All PendingIntents share request code 0, yet they stay distinct because their intents differ
     * by action; FLAG_UPDATE_CURRENT refreshes extras on an existing match.
     */
    private void setClickAction(RemoteViews rv, int viewId, String actionName) {
        Intent intent = new Intent();
        intent.setAction(actionName);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(FlashControlService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(viewId, pendingIntent);
    }

    private int getNotifyIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.status_bar_icon_flashlight;
        } else {
            return R.drawable.ic_launcher_120_120;
        }
    }


    private void createReceiver() {
        actionReceiver = new FlashActionReceiver();
    }

    /**
     * One filter covers both the app's own notification actions and system broadcasts (Bluetooth,
     * connectivity, airplane mode, Wi-Fi state), so a single receiver keeps every icon current.
     */
    private void registerActions() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brightest.flashlightpro.flashlight.on.off");
        filter.addAction("com.brightest.flashlightpro.flashlight.notify.on.off");
        filter.addAction("com.brightest.flashlightpro.flashlight.blink");
        filter.addAction("com.brightest.flashlightpro.flashlight.screen");
        filter.addAction("com.brightest.flashlightpro.flashlight.app.home");
        filter.addAction("com.brightest.flashlightpro.flashlight.query.state");
        filter.addAction("com.brightest.flashlightpro.flashlight.notify.screenrotation");
        filter.addAction("com.brightest.flashlightpro.flashlight.force.stop");
        filter.addAction("com.brightest.flashlightpro.flashlight.notify.screen");
        filter.addAction(AppActions.ACTION_COME_FOREGROUND);
        filter.addAction("com.brightest.flashlightpro.flashlight.dismiss_notify");
        filter.addAction("com.brightest.flashlightpro.flashlight.change.bluetooth");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("com.brightest.flashlightpro.flashlight.change.dataflow");
        filter.addAction("com.brightest.flashlightpro.flashlight.notify.speedup");
        filter.addAction("com.brightest.flashlightpro.flashlight.notify.camera");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        filter.addAction("com.brightest.flashlightpro.flashlight.change.wifi");
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(AppActions.ACTION_START_CLEAN_UP);
        filter.addAction(AppActions.ACTION_GO_BACKGROUND);
        // On Android 13 and later the receiver is registered as not exported; on earlier versions
        // senders must hold the package's FLASH_ACTION permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, filter, getPackageName() + ".permission.FLASH_ACTION", null);
        }
    }

    /**
     * Handles only the query and dismiss actions; a plain start with no action just keeps the
     * service running, and any other action is logged.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("FlashControlService", "onStartCommand: ");
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                case "com.brightest.flashlightpro.flashlight.query.state":
                    postFlashState();
                    break;
                case "com.brightest.flashlightpro.flashlight.dismiss_notify":
                    boolean needShow = intent.getBooleanExtra("NOTIFICATION", true);
                    setNotifyVisible(needShow);
                    break;
                default:
                    Log.w("FlashControlService", "onStartCommand: unknown action name of " + action);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onFlashStateChanged(FlashContract.State state) {
        if (notifyPresenter != null) {
            notifyPresenter.onStateChanged(state);
        }
    }

    /**
     * Acts only when at least one of active, on or transitioning is set. Example: active=true,
     * on=false, transitioning=false gives the off UI; on=true or transitioning=true gives the on
     * UI; all three false changes nothing.
     */
    public void handleFlashState(FlashStateEvent event) {
        if (event.active || event.on || event.transitioning) {
            if (!event.on && !event.transitioning) {
                setFlashOffUi();
            } else {
                setFlashOnUi();
            }
        }
    }

    /**
     * Releases the wake lock first so the CPU may sleep once the torch is off, then swaps the
     * torch images and re-posts the notification.
     */
    private void setFlashOffUi() {
        releaseWakeLock();
        AppApplication.getInstance().setTorchState(false);
        if (isNotifyToolEnabled() && notification != null) {
            notification.contentView.setImageViewResource(R.id.notify_flashlight_bg, R.drawable.notification_icon_bg_off);
            notification.contentView.setImageViewResource(R.id.notify_img_third, R.drawable.notification_icon_light_off);
            startForeground(4617, notification);
        }
    }

    /**
     * Holds a partial wake lock while the torch is on, so the CPU keeps running while the screen
     * is off.
     */
    private void setFlashOnUi() {
        acquireWakeLock();
        AppApplication.getInstance().setTorchState(true);
        if (isNotifyToolEnabled() && notification != null) {
            notification.contentView.setImageViewResource(R.id.notify_flashlight_bg, R.drawable.notification_item_bg_flashlight);
            notification.contentView.setImageViewResource(R.id.notify_img_third, R.drawable.notification_icon_light_on);
            startForeground(4617, notification);
        }
    }

    /**
     * True only when the presenter reports mode 4, running, and a configured period of 0; period
     * events are ignored while this holds.
     */
    private boolean isPeriodRunning() {
        FlashContract.State state = flashPresenter.getState();
        FlashModel.Config config = flashPresenter.getConfig();
        return state.mode == 4 &&
                state.running &&
                config.getPeriod() == 0;
    }

    /**
     * Created lazily and reused; isHeld guards against acquiring it twice. It is acquired with no
     * timeout, so it stays held until releaseWakeLock runs.
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PowerChangedReciever");
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    /**
     * Clears the reference after release, so the next acquireWakeLock builds a fresh lock.
     */
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Subscribe
    public void onFlashControllerEvent(FlashControllerEvent flashEvent) {
        if (flashPresenter == null) {
            Log.w("FlashControlService", "onFlashControllerEvent: FlashLightPresenter null!!");
            return;
        }
        // With a level, the event only installs a config holding that level and leaves switching
        // to setConfig; without one it flips the torch.
        if (flashEvent.withLevel) {
            FlashModel.Config config = new FlashModel.Config();
            config.setLevel(flashEvent.level);
            flashPresenter.setConfig(config);
        } else {
            flashPresenter.toggle();
        }
    }

    @Subscribe
    public void onFlashControllerWithPeriodEvent(FlashPeriodEvent periodEvent) {
        if (flashPresenter == null) {
            Log.e("FlashControlService", "onFlashControllerWithPeriodEvent: FlashLightPresenter null!!");
            return;
        }
        // Period events are dropped while isPeriodRunning holds.
        if (isPeriodRunning()) {
            return;
        }
        // Level 0 ends a periodic mode: it posts a period event carrying the level saved before
        // the period began, then turns the torch off. A negative level does nothing.
        if (periodEvent.level == 0) {
            EventBus.getDefault().post(EventFactory.createPeriodEvent(true, levelBeforePeriod));
            flashPresenter.turnOff();
        } else if (periodEvent.level > 0) {
            // The torch is switched off first, so the toggle below starts the periodic config from
            // off; the current level is saved for the later level-0 event.
            if (flashPresenter.isLightOn()) {
                flashPresenter.turnOff();
            }
            levelBeforePeriod = flashPresenter.getCurrentLevel();
            FlashModel.Config config = new FlashModel.Config();
            config.setLevel(periodEvent.level);
            config.setPeriod(periodEvent.period);
            flashPresenter.setConfig(config);
            flashPresenter.toggle();
        }
    }

    @Subscribe
    public void onFlashForceStopEvent(FlashForceStopEvent event) {
        if (flashPresenter == null) {
            throw new IllegalStateException("FlashLightPresenter null!!");
        }
        // Clearing the config before turnOff drops any level or period setting along with the
        // light.
        flashPresenter.setConfig(null);
        flashPresenter.turnOff();
    }

    @Subscribe
    public void onFlashForceEvent(FlashForceEvent event) {
        if (flashPresenter == null) {
            throw new IllegalStateException("FlashLightPresenter null!!");
        }

        // The toggle runs only when the light is off, so a force-on event never switches a lit
        // torch off.
        if (event.turnOn) {
            flashPresenter.setConfig(null);
            if (!flashPresenter.isLightOn()) {
                flashPresenter.toggle();
            }
        } else {
            flashPresenter.turnOff();
        }
    }

    @Subscribe
    public void onFlashStateQueryEvent(FlashStateQueryEvent event) {
        if (flashPresenter == null) {
            throw new IllegalStateException("FlashLightPresenter null!!");
        }
        // The answer goes back over EventBus as a FlashStateEvent; a null state posts nothing.
        FlashContract.State currentState = flashPresenter.getState();
        if (currentState != null) {
            EventBus.getDefault().post(new FlashStateEvent(currentState));
        }
    }

    @Subscribe
    public void onCameraHoldEvent(CameraHoldEvent event) {
        if (flashPresenter == null) {
            throw new IllegalStateException("FlashLightPresenter null!!");
        }
        flashPresenter.setCameraHold(event.hold);
    }


    /**
     * EventBus and the pending delayed task are dropped before the presenters are destroyed, so no
     * event or queued toggle reaches a destroyed presenter; the wake lock is released last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("FlashControlService", "onDestroy:");
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(delayedTask);
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
        if (rotationObserver != null) {
            getContentResolver().unregisterContentObserver(rotationObserver);
        }
        if(notifyPresenter != null){
            notifyPresenter.stop();
            notifyPresenter = null;
        }
        if (flashPresenter != null) {
            flashPresenter.destroy();
        }
        releaseWakeLock();
    }

    /**
     * Callback from SimManager, which onCreate registers as its listener; it switches the
     * mobile-data icon.
     */
    @Override
    public void onDataStateChanged(boolean enabled) {
        if (enabled) {
            updateNotifyImage(R.id.notify_img_second, R.drawable.notification_icon_netword_on);
        } else {
            updateNotifyImage(R.id.notify_img_second, R.drawable.notification_icon_netword_off);
        }
    }

    /**
     * Its Handler is made on the thread that builds the observer, which is onCreate's main thread,
     * so onChange runs there and may touch the notification.
     */
    class AutoRotateObserver extends ContentObserver {

        public AutoRotateObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            updateRotationIcon();
        }
    }

    class FlashActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(AppActions.ACTION_COME_FOREGROUND, action)) {
                EventBus.getDefault().post(EventFactory.createBackgroundEvent(false));
            } else if (TextUtils.equals(AppActions.ACTION_GO_BACKGROUND, action)) {
                EventBus.getDefault().post(EventFactory.createBackgroundEvent(true));
            }
            switch (action) {
                case "com.brightest.flashlightpro.flashlight.on.off":
                    if (flashPresenter != null) {
                        flashPresenter.toggle();
                    } else {
                        Log.w("FlashNoti$Receiver", "PendingIntentReceiver#onReceive: null FlashLightPresenter!!!");
                    }
                    break;
                case "com.brightest.flashlightpro.flashlight.blink":
                    if (flashPresenter != null) {
                        // A missing LEVEL extra gives level 0.
                        int blinkLevel = intent.getIntExtra("LEVEL", 0);
                        flashPresenter.setConfig(new FlashModel.Config(blinkLevel));
                    } else {
                        Log.w("FlashNoti$Receiver", "PendingIntentReceiver#onReceive: null FlashLightPresenter!!!");
                    }
                    break;
                case "com.brightest.flashlightpro.flashlight.screen":
                    // Only when the torch is lit does this apply a level-0 config and toggle;
                    // either way the activity then opens with source 2.
                    if (flashPresenter != null && flashPresenter.isLightOn()) {
                        flashPresenter.setConfig(new FlashModel.Config(0));
                        flashPresenter.toggle();
                    } else {
                        Log.w("FlashNoti$Receiver", "PendingIntentReceiver#onReceive: null FlashLightPresenter!!!");
                    }
                    openActivity(context, 2);
                    break;
                case "com.brightest.flashlightpro.flashlight.app.home":
                    openActivity(context, 0);
                    break;
                case "com.brightest.flashlightpro.flashlight.notify.on.off":
                    // The statistic extra defaults to true, so taps are counted unless the sender
                    // opts out.
                    if (intent.getBooleanExtra("EXTRA_IS_NEED_STATISTIC", true)) {
                        countSwitchClick();
                    }
                    // The torch toggle is deferred by 100 ms through scheduleNotifyUpdate instead
                    // of running here.
                    scheduleNotifyUpdate(100, false);
                    break;
                case "com.brightest.flashlightpro.flashlight.query.state":
                    postFlashState();
                    break;
                case "com.brightest.flashlightpro.flashlight.force.stop":
                    if (flashPresenter == null) {
                        throw new IllegalStateException("FlashLightPresenter null!!");
                    }
                    flashPresenter.setConfig(null);
                    flashPresenter.turnOff();
                    break;
                case "com.brightest.flashlightpro.flashlight.change.dataflow":
                    // With a SIM, Lollipop and later open the data settings screen and older
                    // versions toggle mobile data directly; the icon shows "opening" until
                    // onDataStateChanged reports the real state. Without a SIM, a toast appears
                    // after 200 ms.
                    if (simManager.hasSimCard()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            SimManager.openDataSettings(getBaseContext());
                        } else {
                            simManager.toggleMobileData();
                        }
                        updateNotifyImage(R.id.notify_img_second, R.drawable.notification_icon_netword_opening);
                    } else {
                        AppApplication.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(getApplicationContext(), R.string.no_sim_card);
                            }
                        }, 200);
                    }
                    // Collapsing the status bar can throw, so failures are caught and printed so
                    // the tap's remaining work still runs.
                    try {
                        StatusBarUtils.collapse();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AnalyticsUtil.onEvent("4g");
                    AnalyticsUtil.onEventValue("e4", "k3", "4g");
                    break;
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                    // A missing extra counts as disabled, and only WIFI_STATE_ENABLED shows the
                    // "on" icon; enabling or disabling states show "off".
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                    updateWifiIcon(wifiState == WifiManager.WIFI_STATE_ENABLED);
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    updateBluetoothIcon();
                    break;
                case Intent.ACTION_AIRPLANE_MODE_CHANGED:
                    // A missing state extra is treated as airplane mode on. When it turns off, the
                    // network icon is restored only if isSimReady holds.
                    boolean isOn = intent.getBooleanExtra("state", true);
                    if (isOn) {
                        updateNotifyImage(R.id.notify_img_second, R.drawable.notification_icon_netword_off);
                    } else {
                        if (isSimReady()) {
                            if (simManager.hasSimCard()) {
                                updateNotifyImage(R.id.notify_img_second, R.drawable.notification_icon_netword_on);
                            }
                        }
                    }
                    break;
                case "com.brightest.flashlightpro.flashlight.notify.screen":
                    openFlashlight();
                    break;
                case "com.brightest.flashlightpro.flashlight.open.clock":
                    openClock();
                    break;

                case "com.brightest.flashlightpro.flashlight.notify.speedup":
                    launchCleanup();
                    break;

                case "com.brightest.flashlightpro.flashlight.change.wifi":
                    toggleWifi();
                    break;
                case "com.brightest.flashlightpro.flashlight.change.bluetooth":
                    toggleBluetooth();
                    break;
                case "com.brightest.flashlightpro.flashlight.notify.screenrotation":
                    toggleRotation();
                    break;
                case "com.brightest.flashlightpro.flashlight.notify.camera":
                    openCamera();
                    break;
            }

        }
    }

    /**
     * Debounces taps: any pending run is cancelled before reposting. Example: taps at 0 ms and 60
     * ms give a single toggle at 160 ms. The last call's turnOn value is the one stored on the
     * shared task.
     */
    private void scheduleNotifyUpdate(final long delay, boolean turnOn) {
        delayedTask.setTurnOn(turnOn);
        handler.removeCallbacks(delayedTask);
        handler.postDelayed(delayedTask, delay);

        AnalyticsUtil.onEvent("flash");
        AnalyticsUtil.onEventValue("e4", "k3", "fl");
    }

    private class DelayedNotifyTask implements Runnable {

        boolean turnOn;

        public void setTurnOn(boolean turnOn) {
            this.turnOn = turnOn;
        }

        @Override
        public void run() {
            // When the torch is off it posts a flash-on event and installs a level-0 config before
            // toggling on; when it is on it shows a hint and the toggle turns it off.
            if (flashPresenter != null) {
                if (!flashPresenter.isLightOn()) {
                    EventBus.getDefault().post(EventFactory.createFlashOnEvent());
                    flashPresenter.setConfig(new FlashModel.Config(0));
                } else {
                    FlashHintUtils.show(GlobalContext.getContext());
                }
                flashPresenter.toggle();
            } else {
                Log.w("FlashControlService", "PendingIntentReceiver#onReceive: null FlashLightPresenter!!!");
            }

        }
    }

    private void openFlashlight() {
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
        // context, not from an activity.
        Intent intent = FlashlightActivity.createIntent(getBaseContext(), 2, 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        try {
            StatusBarUtils.collapse();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openClock() {
    }


    /**
     * Opens the cleanup screen, collapses the status bar and records analytics; collapse failures
     * are caught so the analytics calls still run.
     */
    private void launchCleanup() {
        Intent intent = CleanupActivity.createIntent(getApplicationContext());
        startActivity(intent);
        try {
            StatusBarUtils.collapse();
        } catch (Exception e) {
            e.printStackTrace();
        }

        AnalyticsUtil.onEvent("clean");
        AnalyticsUtil.onEventValue("e4", "k3", "cn");
    }

    private void updateWifiIcon(boolean enabled) {
        if (enabled) {
            updateNotifyImage(R.id.notify_img_first, R.drawable.notification_icon_wifi_on);
        } else {
            updateNotifyImage(R.id.notify_img_first, R.drawable.notification_icon_wifi_off);
        }
    }

    private void toggleWifi() {
        // Asks for the opposite of the current Wi-Fi state; if the direct change is refused, the
        // Wi-Fi settings screen opens instead.
        boolean expectedState = !NetworkUtils.isWifiEnabled(this);
        boolean success = NetworkUtils.setWifiEnabled(this, expectedState);
        if (!success) {
            NetworkUtils.openWifiSettings(this);
        }
        AnalyticsUtil.onEvent("wifi");
        AnalyticsUtil.onEventValue("e4", "k3", "wf");
    }

    /**
     * Shows the "opening" icon at once; the real on or off icon arrives when ACTION_STATE_CHANGED
     * reaches the receiver and calls updateBluetoothIcon.
     */
    private void toggleBluetooth() {
        if (bluetoothSwitcher != null) {
            bluetoothSwitcher.setEnabled(!bluetoothSwitcher.isEnabled());
        }
        updateNotifyImage(R.id.notify_img_fifth, R.drawable.notification_icon_bluetooth_opening);
        AnalyticsUtil.onEvent("bluetooth");
        AnalyticsUtil.onEventValue("e4", "k3", "bt");
    }

    private void updateBluetoothIcon() {
        // A changing state takes precedence, so a switch in progress never shows as plain on or
        // off.
        if (bluetoothSwitcher.isChanging()) {
            updateNotifyImage(R.id.notify_img_fifth, R.drawable.notification_icon_bluetooth_opening);
        } else if (bluetoothSwitcher.isEnabled()) {
            updateNotifyImage(R.id.notify_img_fifth, R.drawable.notification_icon_bluetooth_on);
        } else {
            updateNotifyImage(R.id.notify_img_fifth, R.drawable.notification_icon_bluetooth_off);
        }
    }

    /**
     * Updates the icon right away; the settings change also fires AutoRotateObserver, which
     * redraws the same icon.
     */
    private void toggleRotation() {
        if (rotationSwitcher != null) {
            rotationSwitcher.setEnabled(!rotationSwitcher.isEnabled());
        }
        updateRotationIcon();
        AnalyticsUtil.onEvent("rotate");
        AnalyticsUtil.onEventValue("e4", "k3", "ro");
    }

    private void updateRotationIcon() {
        if (rotationSwitcher.isEnabled()) {
            updateNotifyImage(R.id.notify_img_fourth, R.drawable.notification_icon_auto_rotate);
        } else {
            updateNotifyImage(R.id.notify_img_fourth, R.drawable.notification_icon_portrait);
        }
    }

    /**
     * Reports the source assigned by experiment 2512 before launching the camera.
     */
    private void openCamera() {
        String source = Experiments.getSource(2512);
        Experiments.report(this, "notify_tool", source);
        CameraLauncher.launch(GlobalContext.getContext());
        AnalyticsUtil.onEvent("camera");
        AnalyticsUtil.onEventValue("e4", "k3", "ca");
    }


    /**
     * Unlike onFlashStateQueryEvent, the state goes through NotifyPresenter.postState with a true
     * flag instead of straight to EventBus.
     */
    private void postFlashState() {
        if (flashPresenter != null) {
            FlashContract.State currentState = flashPresenter.getState();
            FlashStateEvent event = new FlashStateEvent(currentState);
            notifyPresenter.postState(event, true);
        } else {
            Log.w("FlashControlService", "PendingIntentReceiver#onReceive: null FlashLightPresenter!!!");
        }
    }


    /**
     * Shared by every icon update: it edits the live RemoteViews and re-posts under id 4617, so
     * the existing notification refreshes in place. It does nothing while notification or its
     * content view is null.
     */
    private void updateNotifyImage(int viewId, int imageId) {
        if (notification != null && notification.contentView != null) {
            notification.contentView.setImageViewResource(viewId, imageId);
            startForeground(4617, notification);
        }
    }

    private boolean isWifiConnected() {
        int networkType = NetworkUtils.getNetworkType(this);
        // Network types 3 and 2 from NetworkUtils count as connected here.
        return networkType == 3 || networkType == 2;
    }

    private boolean isSimReady() {
        // Ready only when the SIM state is 1 and a card is present.
        return simManager.getSimState() == 1 && simManager.hasSimCard();
    }



    /**
     * Counts a tap only when the torch is lit at tap time, before the delayed toggle turns it off.
     * Example: a stored count of 4 becomes 5.
     */
    private void countSwitchClick() {
        if (flashPresenter != null && flashPresenter.isLightOn()) {
            int switchOnCount = SpUtils.getPrefs("DEFAULT_SP_FILE").getInt("CLICK_SWITCH_BUTTON_ON", 0);
            SpUtils.getPrefs("DEFAULT_SP_FILE").putInt("CLICK_SWITCH_BUTTON_ON", switchOnCount + 1);
        }
    }

    /**
     * Showing rebuilds the notification only when none exists, so repeated show requests do not
     * re-post it. Hiding clears the field before stopForeground(true) removes the notification,
     * which turns later icon updates into no-ops.
     */
    private void setNotifyVisible(boolean needShow) {
        if (needShow) {
            if (notification == null) {
                showNotification();
            }
        } else {
            if (notification != null) {
                notification = null;
                stopForeground(true);
            }
        }
    }

    //启动FlashlightActivity
    private void openActivity(Context context, int from) {
        // The from value is passed through to FlashlightActivity.createIntent; the new-task flag
        // is needed because the context may be a non-activity context.
        Intent intent = FlashlightActivity.createIntent(context, from, 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        try {
            StatusBarUtils.collapse();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A minimal placeholder posted only to satisfy startForeground in onCreate. Its priority field
     * is set to PRIORITY_MIN by reflection, and any failure is ignored so the notification is
     * still returned.
     */
    private static Notification createNotification() {
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new NotificationCompat.Builder(GlobalContext.getContext(), "LedFlash").build();
        } else {
            notification = new NotificationCompat.Builder(GlobalContext.getContext()).build();
        }
        try {
            Field field = notification.getClass().getField("priority");
            field.setInt(notification, Notification.PRIORITY_MIN);
        } catch (Exception e) {
        }
        return notification;
    }

    /**
     * The channel id "LedFlash" must match the one given to the notification builders. Calling
     * this on every onCreate does not duplicate the channel, because the system keeps a channel
     * that already has this id.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel() {
        NotificationChannel nc = new NotificationChannel("LedFlash", "Led Flash Notifications",
                NotificationManager.IMPORTANCE_LOW);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(nc);
    }
}
