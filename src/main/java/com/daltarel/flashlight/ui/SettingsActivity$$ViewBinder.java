/*
 * Binds the ten views of SettingsActivity by resource id into its fields and sends each view's
 * click to one handler method on the activity. bind looks each view up in the source and fails
 * with the given description when a required view is missing. It then casts the view to the
 * field's type and attaches a DebouncingOnClickListener. unbind nulls the same fields again. It
 * leaves the click listeners on the views.
 */
package com.daltarel.flashlight.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.daltarel.flashlight.R;
import com.daltarel.flashlight.widget.SettingItem;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each block runs in the same order: find, cast and assign the field, then set the listener. The
   * description strings appear in the error text if a view is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The toolbar is both bound and clickable. Its click calls onToolbarClick, which finishes the
    // activity.
    view = finder.findRequiredView(source, R.id.setting_toolbar, "field 'mToolbar' and method 'onToolbarClick'");
    target.mToolbar = finder.castView(view, R.id.setting_toolbar, "field 'mToolbar'");
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched.
    // A quick double tap therefore runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onToolbarClick();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_call_remind, "field 'mSettingCallRemind' and method 'onSettingCallRemindClicked'");
    target.mSettingCallRemind = finder.castView(view, R.id.setting_call_remind, "field 'mSettingCallRemind'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSettingCallRemindClicked();
      }
    });
    // The handler is called by the exact name declared on the activity. Renaming it there needs
    // the same change here.
    view = finder.findRequiredView(source, R.id.setting_notification_msg_remind, "field 'mSettingNotificationMsgRemind' and method 'onSettingNotificationMsgRemidClicked'");
    target.mSettingNotificationMsgRemind = finder.castView(view, R.id.setting_notification_msg_remind, "field 'mSettingNotificationMsgRemind'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSettingNotificationMsgRemidClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_screen_lock, "field 'mSettingScreenLock' and method 'onSettingScreenLockClicked'");
    target.mSettingScreenLock = finder.castView(view, R.id.setting_screen_lock, "field 'mSettingScreenLock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSettingScreenLockClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_show_notification, "field 'mSettingShowNotification' and method 'onSettingShowNotificationClicked'");
    target.mSettingShowNotification = finder.castView(view, R.id.setting_show_notification, "field 'mSettingShowNotification'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSettingShowNotificationClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_feedback, "field 'mSettingFeedback' and method 'onSettingFeedbackClicked'");
    target.mSettingFeedback = finder.castView(view, R.id.setting_feedback, "field 'mSettingFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSettingFeedbackClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_about, "field 'mSettingAbout' and method 'onSettingAboutClicked'");
    target.mSettingAbout = finder.castView(view, R.id.setting_about, "field 'mSettingAbout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSettingAboutClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_wifi_scan, "field 'mWifiScan' and method 'onWifiAutoScanClicked'");
    target.mWifiScan = finder.castView(view, R.id.setting_wifi_scan, "field 'mWifiScan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onWifiAutoScanClicked();
      }
    });
    // mIncallScreenFlash and mCameraDrive are bound like the other rows. The activity may later
    // hide mCameraDrive with GONE, but a GONE view is still found by id, so binding does not fail.
    view = finder.findRequiredView(source, R.id.setting_screen_flash_4_call, "field 'mIncallScreenFlash' and method 'onSettingScreenFlash4CallClicked'");
    target.mIncallScreenFlash = finder.castView(view, R.id.setting_screen_flash_4_call, "field 'mIncallScreenFlash'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSettingScreenFlash4CallClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_camera_drive, "field 'mCameraDrive' and method 'onSettingCameraDriveClicked'");
    target.mCameraDrive = finder.castView(view, R.id.setting_camera_drive, "field 'mCameraDrive'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSettingCameraDriveClicked();
      }
    });
  }

  /**
   * Clears every field that bind assigned, so the activity no longer holds the views. Calling bind
   * again reassigns them.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mSettingCallRemind = null;
    target.mSettingNotificationMsgRemind = null;
    target.mSettingScreenLock = null;
    target.mSettingShowNotification = null;
    target.mSettingFeedback = null;
    target.mSettingAbout = null;
    target.mWifiScan = null;
    target.mIncallScreenFlash = null;
    target.mCameraDrive = null;
  }
}
