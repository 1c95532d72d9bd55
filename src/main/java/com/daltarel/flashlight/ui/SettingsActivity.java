/*
 * Shows the settings screen, with each row bound by ButterKnife. A row's click either flips a
 * stored preference and the row's check mark or opens another screen, and logs an event for the
 * action. onResume reloads the check marks from FlashSettings and WifiScanManager, so changes made
 * on other screens show on return. Call reminders need the phone-state and contacts permissions.
 * The toggle requests them under code 202, and the failure callback retries the toggle when both
 * turn out to be granted. Notification reminders need notification access, which is requested
 * through a confirm dialog.
 */
package com.daltarel.flashlight.ui;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ox.component.app.BaseActivity;
import com.daltarel.core.SdkConfig;
import com.daltarel.core.product.ProductHelper;
import com.daltarel.flashlight.R;
import com.daltarel.flashlight.app.AppApplication;
import com.daltarel.flashlight.event.RedDotEvent;
import com.daltarel.flashlight.prefs.FlashSettings;
import com.daltarel.flashlight.service.FlashControlService;
import com.daltarel.flashlight.ui.setting.AboutActivity;
import com.daltarel.flashlight.ui.setting.InCallSettingActivity;
import com.daltarel.flashlight.ui.setting.LockScreenSettingActivity;
import com.daltarel.flashlight.ui.setting.NotificationConfirmDialog;
import com.daltarel.flashlight.utils.FeedbackUtils;
import com.daltarel.flashlight.utils.KeyguardUtils;
import com.daltarel.flashlight.utils.NotificationAccessUtils;
import com.daltarel.flashlight.utils.StatusBarUtils;
import com.daltarel.flashlight.widget.SettingItem;
import com.daltarel.flashlight.widget.dialog.CommonDialog;
import com.daltarel.umeng.EventReporter;
import com.daltarel.wifiscan.WifiScanManager;
import com.umeng.statistics.StatisticsUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class SettingsActivity extends BaseActivity {

    /**
     * NEW_TASK lets callers start this screen from a context that is not an activity.
     */
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Bind(R.id.setting_toolbar)
    Toolbar mToolbar;
    @Bind(R.id.setting_call_remind)
    SettingItem mSettingCallRemind;
    @Bind(R.id.setting_notification_msg_remind)
    SettingItem mSettingNotificationMsgRemind;
    @Bind(R.id.setting_screen_lock)
    SettingItem mSettingScreenLock;
    @Bind(R.id.setting_show_notification)
    SettingItem mSettingShowNotification;
    @Bind(R.id.setting_feedback)
    SettingItem mSettingFeedback;
    @Bind(R.id.setting_about)
    SettingItem mSettingAbout;
    @Bind(R.id.setting_wifi_scan)
    SettingItem mWifiScan;

    @Bind(R.id.setting_screen_flash_4_call)
    SettingItem mIncallScreenFlash;//来电提醒

    @Bind(R.id.setting_camera_drive)
    SettingItem mCameraDrive;//摄像头显示


    private CommonDialog screenLockDialog;
    private FlashSettings flashSettings;
    private KeyguardManager keyguardManager;
    private boolean deviceSecure;
    private boolean pendingKeyguardCheck;

    /**
     * Only request code 202, the call-reminder request, is handled. On failure it checks both
     * permissions again itself, and if both are granted it runs the call-reminder toggle again.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 202: {
                    if (PermissionChecker.checkSelfPermission(SettingsActivity.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                            && PermissionChecker.checkSelfPermission(SettingsActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        onSettingCallRemindClicked();
                    }
                }
                break;
            }
        }

        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_settings);
        // Binding must come before initCameraDrive, which uses mCameraDrive.
        ButterKnife.bind(this);
        initCameraDrive();
        // flashSettings is read by onResume and the click handlers, so they rely on onCreate
        // having run first.
        flashSettings = FlashSettings.getInstance();
        flashSettings.setSettingsOpened(true);
        // keyguardManager is used in onResume on API 23 and above.
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
    }

    /**
     * Also sets the status bar color. The camera row is hidden when product 2501 is unavailable.
     * Otherwise a show event is logged each time the screen is created.
     */
    private void initCameraDrive() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary));
        if (!ProductHelper.isProductAvailable(2501)) {
            mCameraDrive.setVisibility(View.GONE);
        } else {
            StatisticsUtils.statisics("fun", "product_drive", new String[]{"action", "settings_camitem_show"});
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateScreenLockVisibility();
        mSettingCallRemind.setCheck(flashSettings.isCallRemindEnabled());
        mSettingNotificationMsgRemind.setCheck(flashSettings.isNotificationRemindEnabled());
        // The screen lock, feedback and about rows are made non-checkable because they only open
        // other screens.
        mSettingScreenLock.setCheckAble(false);
        mSettingShowNotification.setCheck(flashSettings.isShowNotification());
        mSettingFeedback.setCheckAble(false);
        mSettingAbout.setCheckAble(false);
        mSettingScreenLock.setCheck(FlashSettings.getInstance().isCallRemindEnabled());
        // KeyguardManager.isDeviceSecure exists only from API 23, so older versions use
        // KeyguardUtils instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            deviceSecure = keyguardManager.isDeviceSecure();
        } else {
            deviceSecure = KeyguardUtils.isDeviceSecure(this);
        }
        if (!deviceSecure && pendingKeyguardCheck) {
            showScreenLockDialog();
        }
        pendingKeyguardCheck = false;
        if (WifiScanManager.getInstance().isAutoScanEnabled()) {
            mWifiScan.setCheck(true);
        } else {
            mWifiScan.setCheck(false);
        }
        // The in-call row shows a red dot while FlashSettings reports that screen as not yet
        // visited.
        mIncallScreenFlash.setShowRedDot(!flashSettings.isInCallFlashVisited());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The dialog is built once, on first use, and reused after that. Its only button dismisses it.
     */
    private void showScreenLockDialog() {
        if (screenLockDialog == null) {
            screenLockDialog = new CommonDialog(this);
            screenLockDialog.setMessage(getString(R.string.disable_sys_keyguard_suc));
            screenLockDialog.setMessageTextSize(getResources().getDimensionPixelSize(R.dimen.dimen_16sp));
            screenLockDialog.setNegativeButtonVisible(false);
            screenLockDialog.setPositiveButton(getString(R.string.dialog_screen_lock_yes), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    screenLockDialog.dismiss();
                }
            });
        }
        screenLockDialog.show();
    }

    /**
     * Both permissions must be granted before the setting changes; otherwise they are requested,
     * and permissionListener handles a failure. Turning off takes effect at once. Turning on is
     * posted with a 250 ms delay, using the settings and the row captured in locals.
     */
    @OnClick(R.id.setting_call_remind)
    void onSettingCallRemindClicked() {
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            if (flashSettings.isCallRemindEnabled()) {
                EventReporter.logEvent("call", "close");
                EventReporter.logKeyEvent("e11", "k1", "cs");
                flashSettings.setCallRemindEnabled(false);
                mSettingCallRemind.setCheck(false);
            } else  {
                final FlashSettings settings = flashSettings;
                final SettingItem callRemind = mSettingCallRemind;
                // The runnable runs later, so a second click within 250 ms still sees the reminder
                // disabled and schedules another enable.
                AppApplication.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventReporter.logEvent("call", "open");
                        EventReporter.logKeyEvent("e11", "k1", "o");
                        settings.setCallRemindEnabled(true);
                        callRemind.setCheck(true);
                    }
                }, 250);
            }
        } else {
            AndPermission.with(this)
                    .requestCode(202)
                    .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS)
                    .callback(permissionListener)
                    .start();
        }
    }

    /**
     * Turning off also clears the chosen flag. Turning on goes through
     * toggleNotificationMsgRemind, which may need notification access first.
     */
    @OnClick(R.id.setting_notification_msg_remind)
    void onSettingNotificationMsgRemidClicked() {
        if (flashSettings.isNotificationRemindEnabled()) {
            flashSettings.setNotificationRemindEnabled(false);
            mSettingNotificationMsgRemind.setCheck(false);
            flashSettings.setNotificationRemindChosen(false);
            EventReporter.logEvent("notice", "close");
            EventReporter.logKeyEvent("e12", "k1", "cs");
        } else {
            toggleNotificationMsgRemind();
        }
    }

    @OnClick(R.id.setting_screen_flash_4_call)
    void onSettingScreenFlash4CallClicked() {
        startActivity(new Intent(this, InCallSettingActivity.class));
        EventReporter.logEvent("incall", null);
        EventReporter.logKeyEvent("e8", "k3", "pr");
    }

    @OnClick(R.id.setting_camera_drive)
    void onSettingCameraDriveClicked() {
        ProductHelper.openProduct(this, "setting", ProductHelper.getProduct(2501));
        StatisticsUtils.statisics("fun", "product_drive", new String[]{"action", "settings_camitem_click"});
    }

    /**
     * If notification access is already on, the reminder is enabled and marked chosen at once.
     * Otherwise a confirm dialog is shown, and the stored value is set only on confirm, from
     * whether access is enabled at that moment. If access is still off, it stays off. The chosen
     * flag is not set on the dialog path.
     */
    private void toggleNotificationMsgRemind() {
        final FlashSettings settings = flashSettings;
        final SettingItem notifyRemind = mSettingNotificationMsgRemind;
        if (NotificationAccessUtils.isEnabled()) {
            // isEnabled is true in this branch, so this stores true.
            settings.setNotificationRemindEnabled(NotificationAccessUtils.isEnabled());
            settings.setNotificationRemindChosen(true);
            notifyRemind.setCheck(settings.isNotificationRemindEnabled());
            EventReporter.logEvent("notice", settings.isNotificationRemindEnabled() ? "open" : "close");
            EventReporter.logKeyEvent("e12", "k1", settings.isNotificationRemindEnabled() ? "o" : "cs");
        } else {
            NotificationConfirmDialog confirmDialog = NotificationConfirmDialog.builder().build();
            confirmDialog.setOnConfirmListener(new NotificationConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    settings.setNotificationRemindEnabled(NotificationAccessUtils.isEnabled());
                    if (notifyRemind != null) {
                        notifyRemind.setCheck(settings.isNotificationRemindEnabled());
                    }
                    EventReporter.logEvent("notice", settings.isNotificationRemindEnabled() ? "open" : "close");
                    EventReporter.logKeyEvent("e12", "k1", settings.isNotificationRemindEnabled() ? "o" : "cs");
                }
            });
            confirmDialog.show(getFragmentManager(), "notification_confirm_dialog");
        }
    }

    @OnClick(R.id.setting_show_notification)
    void onSettingShowNotificationClicked() {
        // The row's current check state decides the new value, not the stored preference. The new
        // value is its inverse and is written to the row, to FlashSettings and to
        // FlashControlService.dismissNotify.
        boolean showNotification = mSettingShowNotification.isChecked();
        mSettingShowNotification.setCheck(!showNotification);
        flashSettings.setShowNotification(!showNotification);
        FlashControlService.dismissNotify(this, !showNotification);
        EventReporter.logEvent("noticebar", !showNotification ? "open" : "close");
        EventReporter.logKeyEvent("e13", "k1", !showNotification ? "o" : "cs");
    }

    @OnClick(R.id.setting_screen_lock)
    void onSettingScreenLockClicked() {
        EventReporter.logEvent("screenlock", null);
        EventReporter.logKeyEvent("e14", "k3", "lk");
        // getStartIntent may return null, in which case nothing is started.
        Intent settingIntent = LockScreenSettingActivity.getStartIntent(SettingsActivity.this);
        if (settingIntent != null) {
            startActivity(settingIntent);
        }
    }

    @OnClick(R.id.setting_feedback)
    void onSettingFeedbackClicked() {
        EventReporter.logEvent("feedback", null);
        EventReporter.logKeyEvent("e15", "k3", "fb");
        FeedbackUtils.sendFeedback(this);
    }

    @OnClick(R.id.setting_about)
    void onSettingAboutClicked() {
        EventReporter.logEvent("about", null);
        EventReporter.logKeyEvent("e16", "k3", "ab");
        // Posts a RedDotEvent created with false to EventBus subscribers before opening the about
        // screen.
        EventBus.getDefault().post(RedDotEvent.create(false));
        startActivity(AboutActivity.getStartIntent(this));
    }

    @OnClick(R.id.setting_toolbar)
    void onToolbarClick() {
        finish();
    }

    @OnClick(R.id.setting_wifi_scan)
    void onWifiAutoScanClicked() {
        // As with the notification-bar row, the new value is the inverse of the row's check state.
        // refreshScan is then called with true.
        boolean wifiAutoScan = mWifiScan.isChecked();
        mWifiScan.setCheck(!wifiAutoScan);
        WifiScanManager.getInstance().setAutoScanEnabled(!wifiAutoScan);
        WifiScanManager.getInstance().refreshScan(this, true);
        EventReporter.logEvent("wifi", !wifiAutoScan ? "open" : "close");
        EventReporter.logKeyEvent("e17", "k1", !wifiAutoScan ? "o" : "cs");
    }

    @Override
    public void finish() {
        super.finish();
        // The close animation is applied on every finish, including the one from the toolbar
        // click.
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding after super.onDestroy clears the view fields set by the binder.
        ButterKnife.unbind(this);
    }

    /**
     * The screen lock row is visible only when the main SDK version is exactly 1, and any other
     * value hides it. onResume checks this again each time.
     */
    private void updateScreenLockVisibility() {
        int mainSDKVersion = SdkConfig.getInstance().getMainSdkVersion();
        if (mainSDKVersion == 1) {
            mSettingScreenLock.setVisibility(View.VISIBLE);
        } else {
            mSettingScreenLock.setVisibility(View.GONE);
        }
    }

}
