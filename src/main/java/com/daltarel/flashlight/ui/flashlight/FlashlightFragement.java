/*
 * Drives the flashlight main screen: a power switch, a gear slider, glow images, two ad entry
 * icons and a banner area. Switch taps and slider moves become FlashCommand events posted on
 * EventBus, and FlashStateEvent replies are mapped back onto the switch, indicator and mask. The
 * fragment is registered on the bus only between onStart and onStop, so state events reach it only
 * while it is started. The flags flashAvailable, slideNeedsUpdate, maskAnimationPending and
 * pulledFromHome carry decisions between the user path and the event path. Ad icons animate from
 * onResume until onStop, and banner views and pending Glide loads are torn down in onDestroyView.
 */
package com.daltarel.flashlight.ui.flashlight;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.b1.b2.b3.ui.view.BaseNativeAdView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ox.component.log.LogUtil;
import com.ox.component.utils.DensityUtil;
import com.ox.component.utils.thread.ThreadPool;
import com.daltarel.base.banner.BannerReporter;
import com.daltarel.base.banner.model.DriveBanner;
import com.daltarel.base.stat.track.Tracker;
import com.daltarel.flashlight.R;
import com.daltarel.flashlight.app.AppApplication;
import com.daltarel.flashlight.config.AppState;
import com.daltarel.flashlight.event.BannerAdEmptyEvent;
import com.daltarel.flashlight.event.BannerAdLoadedEvent;
import com.daltarel.flashlight.event.BlinkStateEvent;
import com.daltarel.flashlight.event.DriveBannerEvent;
import com.daltarel.flashlight.event.FlashCommand;
import com.daltarel.flashlight.event.FlashStateEvent;
import com.daltarel.flashlight.event.PowerManagerDialogEvent;
import com.daltarel.flashlight.service.FlashControlService;
import com.daltarel.flashlight.ui.BaseToolbarFragment;
import com.daltarel.flashlight.ui.FlashlightActivity;
import com.daltarel.flashlight.ui.SettingsActivity;
import com.daltarel.flashlight.ui.ad.AdManager;
import com.daltarel.flashlight.ui.ad.AdResourcePool;
import com.daltarel.flashlight.ui.ad.FlashAdReporter;
import com.daltarel.flashlight.ui.ad.StarAdIcon;
import com.daltarel.flashlight.ui.dialog.PowerManagerDialog;
import com.daltarel.flashlight.utils.PermissionChecker;
import com.daltarel.flashlight.utils.SoundPlayer;
import com.daltarel.flashlight.utils.SpUtils;
import com.daltarel.flashlight.utils.ToastUtil;
import com.daltarel.flashlight.utils.VibrateUtil;
import com.daltarel.umeng.UmengStats;

import com.umeng.statistics.StatisticsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlashlightFragement extends BaseToolbarFragment implements FlashlightSlideView.GearChangeListener, SwitchButton.SwitchStateListener {
    private static final String TAG = FlashlightFragement.class.getSimpleName();

    /**
     * The same one-entry array is used for both checking and requesting; request code 2 comes from
     * onStart and code 1 from a switch tap, and onRequestPermissionsResult branches on those
     * codes.
     */
    private final static String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    @Bind(R.id.main_btn_flash_open)
    SwitchButton mMainBtnFlashOpen;

    /**
     * 掌灯时旁边的提醒
     */
    @Bind(R.id.flash_indicator)
    ImageView mFlashIndicator;

    /**
     * 掌灯时中间的图
     */
    @Bind(R.id.flash_mask)
    ImageView mFlashMask;

    @Bind(R.id.flash_slideview)
    FlashlightSlideView mSlideView;

    @Bind(R.id.ad_star)
    StarAdIcon mStarAdIcon;

    @Bind(R.id.ad_star_wifi)
    ImageView mWifiAdIcon;

    @Bind(R.id.red_dot)
    View mRedDot;
    private BaseNativeAdView nativeAdView;
    @Bind(R.id.ad_layout)
    protected ViewGroup mAdLayout;
    /**
     * Wall-clock milliseconds when the last drive banner load was started, kept across instance
     * state; 0 means no banner has been shown.
     */
    private long bannerShowTime = 0;
    private FlashStateEvent lastFlashState;
    /**
     * Cleared by a permission denial or turnFlashOff and set again by any state event that is
     * active, on or transitioning; while false, applyFlashGear posts no command.
     */
    private boolean flashAvailable = true;
    /**
     * Gate that lets only the first state event after a query or a blink change move the slider;
     * setSlideGear clears it. It starts true so the first event after creation syncs the slider.
     */
    private boolean slideNeedsUpdate = true;
    /**
     * True until the user flips the switch or the first on-state has been shown; while true, the
     * on-effect is delayed 300 ms and the switch is flipped with toggle instead of setChecked.
     */
    private boolean maskAnimationPending = true;
    private PowerManagerDialog dialog;

    /**
     * Reassigned from pulledFromHome in initData, so the delayed star animation is only
     * scheduled on a first resume that came from home.
     */
    boolean firstResume = true;

    /**
     * Posted on the star icon in onResume and removed in onStop; the null check covers a run after
     * ButterKnife.unbind has cleared the field.
     */
    private Runnable starAdRefresher = new Runnable() {
        @Override
        public void run() {
            if (mStarAdIcon != null) {
                mStarAdIcon.startAnimation();
            }
        }
    };
    private PermissionChecker permissionChecker;

    @Override
    protected boolean showsToolbar() {
        return false;
    }

    private boolean pulledFromHome;


    private ImageView adImageView;

    @SuppressWarnings("WeakerAccess")
    public static FlashlightFragement newInstance(boolean pullFromHome) {
        Bundle args = new Bundle();
        // initData reads this key and falls back to true when it is absent.
        args.putBoolean("PULL_FROM_HOME", pullFromHome);
        FlashlightFragement fragement = new FlashlightFragement();
        fragement.setArguments(args);
        return fragement;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        reportMainShow();

        // Preloads ads 3 s after the view is created, skipping the call if the fragment has been
        // detached by then, when getContext returns null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() != null) {
                    AdManager.preload();
                }
            }
        }, 3 * 1000);
        return inflater.inflate(R.layout.fragment_flashlight, parent, false);
    }

    private void reportMainShow() {
        // The show events are reported 500 ms later through ThreadPool rather than during view
        // creation.
        ThreadPool.postDelayed(new Runnable() {
            @Override
            public void run() {

                LogUtil.d(TAG, "statistic main show");
                UmengStats.onEvent("show");
                UmengStats.onEvent("e3", "k0", "ds");
                Tracker.track("open", null);
            }
        }, 500);

    }


    @Override
    public void onStart() {
        super.onStart();
        // Registered on every start and paired with the unregister in onStop.
        EventBus.getDefault().register(this);
        // When the activity reports an internal launch, the permission branch, the power-dialog
        // flag and the hiding of the ad layout are all skipped.
        if (getActivity() instanceof FlashlightActivity && ((FlashlightActivity) getActivity()).isInternalLaunch()) {
            // nothing to do
        } else {
            if (permissionChecker == null) {
                permissionChecker = new PermissionChecker(getContext());
            }
            // When hasPermissions returns true, permission is requested with code 2, whose grant
            // restarts the service; otherwise the service is queried and answers with a
            // FlashStateEvent.
            if (permissionChecker.hasPermissions(CAMERA_PERMISSIONS)) {
                requestCameraPermission(2);
            } else {
                toggleFlashService(false);
            }
            // The power dialog flag is only set here, and only when the welcome screen has not
            // been shown and the flag is still unset; no dialog is opened.
            if (!AppState.getInstance().isWelcomeShown()) {
                if (!AppState.getInstance().isPowerDialogShown()) {
                    AppState.getInstance().setPowerDialogShown(true);
                }
            }

            if (mAdLayout != null) {
                // The banner area starts hidden on each start; a loaded drive banner makes it
                // visible again.
                mAdLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so changes made to AppState while the fragment was in the
        // background appear on return.
        updateRedDot();
        // Exactly one of the two ad icons is visible. The star animation is scheduled at most once
        // per instance, when firstResume is set, while the wifi animation restarts on every resume
        // and is cancelled in onStop.
        if (!AdManager.isWifiAd()) {
            mStarAdIcon.setVisibility(View.VISIBLE);
            mWifiAdIcon.setVisibility(View.GONE);
            if (firstResume) {
                mStarAdIcon.postDelayed(starAdRefresher, 1000);
                firstResume = false;
            }
        } else {
            mStarAdIcon.setVisibility(View.GONE);
            mWifiAdIcon.setVisibility(View.VISIBLE);
            startWifiAdAnimation();
        }
    }

    private AnimatorSet wifiAdAnimator;

    private void startWifiAdAnimation() {
        // Example: 4 dp at a density of 2.0 is 8 px, so Y sways between -8 and 8 px over 7 s, X
        // moves from -16 px to 0 over 6 s, and rotation swings from -30 to 40 degrees; each
        // reverses forever, and the unequal durations keep the motions out of step.
        float dp2PxUnit = DensityUtil.dp2px(AppApplication.getAppContext(), 4);

        float moveUpDown = dp2PxUnit;
        ObjectAnimator translateY = ObjectAnimator.ofFloat(mWifiAdIcon, "translationY", -moveUpDown, moveUpDown);
        translateY.setDuration(7000);
        translateY.setRepeatMode(ObjectAnimator.REVERSE);
        translateY.setRepeatCount(ObjectAnimator.INFINITE);

        float moveLeftRight = 2 * dp2PxUnit;
        ObjectAnimator translateX = ObjectAnimator.ofFloat(mWifiAdIcon, "translationX", -moveLeftRight, 0);
        translateX.setDuration(6000);
        translateX.setRepeatMode(ObjectAnimator.REVERSE);
        translateX.setRepeatCount(ObjectAnimator.INFINITE);

        ObjectAnimator rotate = ObjectAnimator.ofFloat(mWifiAdIcon, "rotation", -30f, 40f);
        rotate.setDuration(7000);
        rotate.setRepeatMode(ObjectAnimator.REVERSE);
        rotate.setRepeatCount(ObjectAnimator.INFINITE);

        // Each call builds a new set and stores it here; onStop cancels whichever set is stored
        // when it runs.
        wifiAdAnimator = new AnimatorSet();
        wifiAdAnimator.playTogether(translateY, translateX, rotate);
        wifiAdAnimator.start();
    }

    private void updateRedDot() {
        if (AppState.getInstance().isRedDotHidden()) {
            mRedDot.setVisibility(View.GONE);
        } else {
            mRedDot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();
        AppState.getInstance().setForeground(true);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
        // Removing the pending runnable keeps a queued star animation from starting after the
        // fragment has stopped.
        mStarAdIcon.stopAnimation();
        mStarAdIcon.removeCallbacks(starAdRefresher);

        if (wifiAdAnimator != null && wifiAdAnimator.isRunning()) {
            wifiAdAnimator.cancel();
        }
        // The result is not used here; shouldRetainState makes the same call and returns its
        // result.
        AdManager.checkAdShowing(getActivity());

    }


    @Override
    protected void initViews(View view) {
        // Fills the @Bind fields and attaches the @OnClick handlers through the generated
        // ViewBinder; this has to come first because the lines below use those fields.
        ButterKnife.bind(this, view);
        // The gear listener is attached on the view's next queue pass, and only if the fragment is
        // still added at that point.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    mSlideView.setGearChangeListener(FlashlightFragement.this);
                }
            }
        });
        mMainBtnFlashOpen.setOnSwitchStateListener(this);
        // The indicator starts unselected until a state event or a switch change selects it.
        mFlashIndicator.setSelected(false);

    }

    @Override
    protected void initData() {
        // True only in a new session and when the argument is true. getArguments must not be null,
        // which holds when the fragment is created by newInstance. Example: newInstance(false)
        // gives false in any session, and firstResume copies that, so the star animation is never
        // scheduled.
        pulledFromHome = AppState.getInstance().isNewSession() && getArguments().getBoolean("PULL_FROM_HOME", true);
        firstResume = pulledFromHome;
    }


    private void toggleFlashService(boolean open) {
        // Opening restarts the service by stopping it and then starting it. Closing re-arms the
        // slider sync and asks the service for its state, which arrives as a FlashStateEvent.
        if (open) {
            FlashControlService.stop(getContext());
            FlashControlService.start(getContext());
        } else {
            slideNeedsUpdate = true;
            FlashControlService.queryState(getContext());
        }
    }

    public void requestCameraPermission(int requestCode) {
        ActivityCompat.requestPermissions(getActivity(), CAMERA_PERMISSIONS, requestCode);
    }

    /**
     * Any single denied entry fails the whole request, and an empty results array counts as all
     * granted.
     */
    private boolean allGranted(int[] results) {
        for (int result : results) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A dialog still showing is dismissed before the view goes away.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        // Teardown order is the native ad view, the resource pool and then any pending Glide
        // target; ButterKnife.unbind runs last because it nulls the view fields.
        releaseAdResources();
        if (nativeAdView != null) {
            nativeAdView.destroy();
        }
        AdResourcePool.getInstance().release();
        if (adTarget != null) {
            Glide.with(this).clear(adTarget);
        }
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to 0 when the key is absent.
            bannerShowTime = savedInstanceState.getLong("BannerShowTime", 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("BannerShowTime", bannerShowTime);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant for code 2, from onStart, only restarts the service. A grant for code 1, from a
        // switch tap, also applies the current gear. Any other code, or any denial, shows the
        // toast and marks the flash unavailable, so the next applyFlashGear shows the unavailable
        // toast and turns the flash off.
        if (requestCode == 2 && allGranted(grantResults)) {
            toggleFlashService(true);
        } else if (requestCode == 1 && allGranted(grantResults)) {
            toggleFlashService(true);
            applyFlashGear();
        } else {
            showPermissionDeniedToast();
        }
    }

    private void showPermissionDeniedToast() {
        Toast.makeText(getContext().getApplicationContext(), R.string.open_permission_first, Toast.LENGTH_LONG).show();
        flashAvailable = false;
    }

    @Override
    public void onFlashSwitchChanged(View v, boolean checked) {
        // A user tap ends the delayed first-on path, so later on-states update the mask and switch
        // at once.
        maskAnimationPending = false;
        mFlashIndicator.setSelected(checked);
        handleFlashToggle();
        VibrateUtil.vibrate();
        // Both directions vibrate, only turning off plays a sound, and the ad reporter is told
        // which way the switch went.
        if (!checked) {
            SoundPlayer.playOff(getContext());
            FlashAdReporter.getInstance().onFlashOff(getContext());
        } else {
            FlashAdReporter.getInstance().onFlashOn(getContext());
        }
    }

    private void handleFlashToggle() {
        // Follows the same branch as onStart: true requests code 1, whose grant later applies the
        // gear; false records the click and applies the gear immediately.
        if (permissionChecker.hasPermissions(CAMERA_PERMISSIONS)) {
            requestCameraPermission(1);
        } else {
            recordSwitchClick();
            applyFlashGear();
        }
    }

    /**
     * This subscriber is delivered on the main thread; the others use EventBus's default posting
     * mode and run on the poster's thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlashClickedByPowerManagerDialogEvent(PowerManagerDialogEvent event) {
        // The toggle path runs again only for a confirmed dialog while the switch is on.
        if (event.isConfirmed()) {
            if (mMainBtnFlashOpen.isChecked()) {
                handleFlashToggle();
            }
        }
    }

    @Subscribe
    public void onFlashStateEvent(FlashStateEvent state) {
        // Example: active=true, on=false, transitioning=false marks the flash available and resets
        // the UI to off; on=true shows the on effect; all three false turns the flash off and
        // marks it unavailable.
        lastFlashState = state;
        setSlideGear(state.gear);
        if (state.active || state.on || state.transitioning) {
            markFlashAvailable();
            if (!state.on && !state.transitioning) {
                resetFlashUi();
            } else {
                showFlashOnEffect();
            }
            // Cleared after the first live event, so only that first reset applies the gear and
            // later gear reports need the switch to be on. resetFlashUi has already run with the
            // old value.
            pulledFromHome = false;
            // During a transition the indicator follows the on flag directly.
            if (state.transitioning) {
                if (state.on) {
                    showFlashIndicator();
                } else {
                    hideFlashIndicator();
                }
            }
            // Only error code 2 shows a toast here; other codes are ignored.
            if (state.errorCode == 2) {
                ToastUtil.show(getContext().getApplicationContext(), getContext().getString(R.string.flashlight_open_error));
            }
        } else {
            turnFlashOff();
        }
    }

    @Subscribe
    public void onBlinkStateChange(BlinkStateEvent event) {
        // Re-arms the slider sync and posts a no-argument FlashCommand, so the next state event
        // moves the slider.
        slideNeedsUpdate = true;
        EventBus.getDefault().post(FlashCommand.create());
    }

    private void setSlideGear(final int gear) {
        if (slideNeedsUpdate) {
            slideNeedsUpdate = false;
            // Deferred to the view's queue; by the time it runs, ButterKnife.unbind may have
            // nulled the field.
            mSlideView.post(new Runnable() {
                @Override
                public void run() {
                    if (mSlideView != null) {
                        mSlideView.setGear(gear, false);
                    }
                }
            });
        }
    }

    private void hideFlashIndicator() {
        if (mFlashIndicator != null) {
            mFlashIndicator.setSelected(false);
        }
    }

    private void showFlashIndicator() {
        if (mFlashIndicator != null) {
            mFlashIndicator.setSelected(true);
        }
    }

    private void resetFlashUi() {
        mMainBtnFlashOpen.setChecked(false);
        hideFlashIndicator();
        // The switch was just unchecked, so applyFlashGear takes its else branch and posts only
        // (false, 0), and reportGearSelected still logs because pulledFromHome is true.
        if (pulledFromHome) {
            applyFlashGear();
        }
        AppApplication.getInstance().setTorchState(false);
        mFlashIndicator.setSelected(false);
        mFlashMask.setImageResource(R.drawable.flashlight_main_effect_off);
    }

    private void showFlashOnEffect() {
        // On the first on-state, the mask image and a vibration follow 300 ms later; after that,
        // the image changes immediately.
        if (maskAnimationPending) {
            mFlashMask.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mFlashMask != null) {
                        mFlashMask.setImageResource(R.drawable.flashlight_main_effect_on);
                    }
                    VibrateUtil.vibrate();
                }
            }, 300);
        } else {
            mFlashMask.setImageResource(R.drawable.flashlight_main_effect_on);
        }
        // Runs only when the switch is not yet checked: the first time it toggles and selects the
        // indicator 300 ms later, and after that it sets both at once. The torch state is set to
        // true only in this branch.
        if (!mMainBtnFlashOpen.isChecked()) {
            if (maskAnimationPending) {
                mMainBtnFlashOpen.toggle();
                maskAnimationPending = false;
                mFlashIndicator.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFlashIndicator();
                    }
                }, 300);
            } else {
                mMainBtnFlashOpen.setChecked(true);
                showFlashIndicator();
            }
            AppApplication.getInstance().setTorchState(true);
        }
    }

    private void turnFlashOff() {
        // Clearing flashAvailable keeps applyFlashGear blocked until a state event marks the flash
        // available again.
        mMainBtnFlashOpen.setChecked(false);
        flashAvailable = false;
        AppApplication.getInstance().setTorchState(false);
        mFlashMask.setImageResource(R.drawable.flashlight_main_effect_off);
        mFlashIndicator.setSelected(false);
    }

    private void markFlashAvailable() {
        flashAvailable = true;
    }

    private void applyFlashGear() {
        // Example: after a denied permission, flashAvailable is false, so a toast appears, the UI
        // goes off, and no command or statistic is sent.
        if (!flashAvailable) {
            ToastUtil.show(AppApplication.getInstance().getApplicationContext(), getContext().getString(R.string.flashlight_inavailable_try_other_light_source));
            turnFlashOff();
        } else {
            // A gear of 0 or an unchecked switch sends only the (false, 0) command; either way the
            // gear is reported as not chosen by the user.
            int gear = mSlideView.getSelectedGear();
            if (gear > 0 && mMainBtnFlashOpen.isChecked()) {
                EventBus.getDefault().post(FlashCommand.create(true, gear));
                EventBus.getDefault().post(FlashCommand.create(false, 0));
            } else {
                EventBus.getDefault().post(FlashCommand.create(false, 0));
            }
            reportGearSelected(gear, false);
        }
    }

    private void onGearSelected(int gear) {
        reportGearSelected(gear, true);
        // Unlike applyFlashGear, the slider path posts (true, gear) without checking
        // flashAvailable or the switch.
        EventBus.getDefault().post(FlashCommand.create(true, gear));
    }

    private void reportGearSelected(int gear, boolean byUser) {
        // Logs only when the switch is on or the screen was pulled from home. Gears 0 to 4 each
        // have their own event pair, and any other value reaches only Tracker. Example: gear 4
        // chosen by the user sends strobe, sm, ms, ms and then the Tracker event.
        if (mMainBtnFlashOpen.isChecked() || pulledFromHome) {
            LogUtil.d(TAG, "statistic level :" + gear + " 是否手动：" + byUser);
            if (byUser) {
                UmengStats.onEvent("strobe");
                UmengStats.onEvent("e3", "k0", "sm");
            }
            if (gear == 4) {
                UmengStats.onEvent("ms");
                UmengStats.onEvent("e3", "k0", "ms");
            } else if (gear == 0) {
                UmengStats.onEvent("m0");
                UmengStats.onEvent("e3", "k0", "m0");
            } else if (gear == 1) {
                UmengStats.onEvent("m1");
                UmengStats.onEvent("e3", "k0", "m1");
            } else if (gear == 2) {
                UmengStats.onEvent("m2");
                UmengStats.onEvent("e3", "k0", "m2");
            } else if (gear == 3) {
                UmengStats.onEvent("m3");
                UmengStats.onEvent("e3", "k0", "m3");
            }
            Tracker.track("switch", "level", gear);
        }
    }

    private void recordSwitchClick() {
        if (mMainBtnFlashOpen.isChecked()) {
            // Both counters are read and then written back with a pre-increment, so the first
            // switch-on stores 1; they only grow while the switch reads as on.
            int clickNum = SpUtils.getPrefs("DEFAULT_SP_FILE").getInt("CLICK_SWITCH_BUTTON_ON",
                    0);
            SpUtils.getPrefs("DEFAULT_SP_FILE").putInt("CLICK_SWITCH_BUTTON_ON",
                    ++clickNum);
            clickNum = SpUtils.getPrefs("DEFAULT_SP_FILE").getInt("CLICK_SWITCH_BUTTON_ON_ONE_DAY",
                    0);
            SpUtils.getPrefs("DEFAULT_SP_FILE").putInt("CLICK_SWITCH_BUTTON_ON_ONE_DAY",
                    ++clickNum);
        }
        // The switch is read after the tap has flipped it, so the action names the new state.
        String action = mMainBtnFlashOpen.isChecked() ? "switch_open" : "switch_close";

        UmengStats.onEvent("e5", "k1", mMainBtnFlashOpen.isChecked() ? "o" : "cs");
        UmengStats.onEvent(action);
        LogUtil.d(TAG, "statistic flash switch :" + action);
    }


    SimpleTarget<Drawable> adTarget;

    private void releaseAdResources() {
    }

    @Override
    public boolean shouldRetainState() {
        // The fragment keeps its state for as long as AdManager reports an ad showing for this
        // activity.
        return AdManager.checkAdShowing(getActivity());
    }

    @Override
    public void onGearChanged(int gear, boolean byUser) {
        // The byUser flag is dropped; every slider change is reported as a user selection.
        onGearSelected(gear);
    }

    @OnClick(R.id.setting_btn)
    void onClickSettingBtn() {
        AppApplication.getAppContext().startActivity(SettingsActivity.getStartIntent(
                AppApplication.getAppContext()));
        // The transition animation is applied to the host activity.
        getActivity().overridePendingTransition(R.anim.activity_open_enter_translate, R.anim.activity_open_exit);
        LogUtil.d(TAG, "statistic click setting icon");
        UmengStats.onEvent("settings");
        UmengStats.onEvent("e3", "k3", "st");
    }

    @OnClick(R.id.ad_star)
    void onClickAdStarBtn() {
        AdManager.showAd(getActivity());
    }


    @OnClick(R.id.ad_star_wifi)
    void onClickAdWifiBtn() {
        AdManager.showAd(getActivity());
    }

    @Subscribe
    public void onBannerAdEmpty(BannerAdEmptyEvent event) {

    }

    @Subscribe
    public void onBannerAdLoaded(BannerAdLoadedEvent event) {
        // The current native view is captured and destroyed 10 s later through ThreadPool, while
        // the layout is cleared and hidden right away.
        final BaseNativeAdView nativeView = nativeAdView;
        ThreadPool.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (nativeView != null) {
                    Log.v(TAG, "destory nativeView");
                    nativeView.destroy();
                }
            }
        }, 10000);
        if (mAdLayout != null) {
            mAdLayout.removeView(nativeAdView);
            mAdLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onBannerDriveShowed(DriveBannerEvent event) {
        DriveBanner banner = event.getBanner();
        // An event with no banner is ignored.
        if (banner != null) {

            String imgUrl = banner.getImageUrl();
            // Each event makes a new ImageView and replaces the field; the target and click
            // listener read the field when they run, so they act on the newest view.
            adImageView = new ImageView(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adImageView.setLayoutParams(layoutParams);

            // Both onResourceReady and onLoadFailed null adTarget, so onDestroyView only clears a load that
            // is still pending.
            adTarget = new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (mAdLayout != null && adImageView != null) {
                        adImageView.setImageDrawable(resource);
                        mAdLayout.setVisibility(View.VISIBLE);
                        mAdLayout.removeAllViews();
                        mAdLayout.addView(adImageView);
                        StatisticsUtils.statisics("fun", "product_drive",
                                new String[]{"action", "main_page_cambanner_show"});
                    }
                    adTarget = null;
                }

                @Override
                public void onLoadFailed(Drawable drawable) {
                    super.onLoadFailed(drawable);
                    adTarget = null;
                }
            };
            // The image reaches the layout only in onResourceReady, which swaps out anything
            // already in it.
            Glide.with(getContext()).load(imgUrl).into(adTarget);
            final String clickUrl = banner.getClickUrl();
            adImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BannerReporter.click(AppApplication.getAppContext(), clickUrl);
                    // The banner is removed after one click, and a persisted counter records the
                    // click.
                    if (mAdLayout != null && adImageView != null) {

                        //banner点击一次移除
                        mAdLayout.removeView(adImageView);
                        mAdLayout.setVisibility(View.GONE);
                        adImageView = null;
                    }
                    int clickNum = SpUtils.getPrefs("DEFAULT_SP_FILE").getInt("click_banner_drive", 0);
                    SpUtils.getPrefs("DEFAULT_SP_FILE").putInt("click_banner_drive", ++clickNum);

                    StatisticsUtils.statisics("fun", "product_drive",
                            new String[]{"action", "main_page_cambanner_click"});

                }
            });
            // The time is recorded when the load is started, not when the image arrives.
            bannerShowTime = System.currentTimeMillis();
        }
    }
}
