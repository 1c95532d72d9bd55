/*
 * Wires the fragment's layout views into its fields and attaches its click handlers, in the shape
 * Butter Knife's ViewBinder interface expects. bind looks up each required view by id under
 * source, casts it to the field's type and assigns it. Three of the views also get a
 * DebouncingOnClickListener that calls back into a fragment method. unbind nulls the fields again
 * so the fragment no longer holds its views.
 */
package com.daltarel.flashlight.ui.flashlight;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.daltarel.flashlight.R;
import com.daltarel.flashlight.ui.ad.StarAdIcon;

public class FlashlightFragement$$ViewBinder<T extends FlashlightFragement> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mMainBtnFlashOpen = (SwitchButton) finder.castView((View) finder.findRequiredView(source, R.id.main_btn_flash_open, "field 'mMainBtnFlashOpen'"), R.id.main_btn_flash_open, "field 'mMainBtnFlashOpen'");
        target.mFlashIndicator = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.flash_indicator, "field 'mFlashIndicator'"), R.id.flash_indicator, "field 'mFlashIndicator'");
        target.mFlashMask = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.flash_mask, "field 'mFlashMask'"), R.id.flash_mask, "field 'mFlashMask'");

        target.mSlideView = (FlashlightSlideView) finder.castView((View) finder.findRequiredView(source, R.id.flash_slideview, "field 'mSlideView'"), R.id.flash_slideview, "field 'mSlideView'");
        // One lookup serves both the field and the click handler, so the description names both;
        // Butter Knife puts that text in the exception thrown when the id is missing.
        View view = (View) finder.findRequiredView(source, R.id.ad_star, "field 'mStarAdIcon' and method 'onClickAdStarBtn'");
        target.mStarAdIcon = (StarAdIcon) finder.castView(view, R.id.ad_star, "field 'mStarAdIcon'");
        // DebouncingOnClickListener drops rapid repeat clicks before doClick is reached, so a
        // double tap opens the ad only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickAdStarBtn();
            }
        });
        View view1 = (View) finder.findRequiredView(source, R.id.ad_star_wifi, "field 'mWifiAdIcon' and method 'onClickAdWifiBtn'");
        target.mWifiAdIcon = (ImageView) finder.castView(view1, R.id.ad_star_wifi, "field 'mWifiAdIcon'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickAdWifiBtn();
            }
        });
        target.mRedDot = (View) finder.findRequiredView(source, R.id.red_dot, "field 'mRedDot'");

        target.mAdLayout = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.ad_layout, "field 'mAdLayout'"), R.id.ad_layout, "field 'mAdLayout'");
        // The settings button is bound only for its click and no field holds it, which is why
        // unbind has nothing to clear for it.
        View view2_ = (View) finder.findRequiredView(source, R.id.setting_btn, "method 'onClickSettingBtn'");
        view2_.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickSettingBtn();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the field references are released; the listeners set in bind stay on the views
        // themselves.
        target.mMainBtnFlashOpen = null;
        target.mFlashIndicator = null;
        target.mFlashMask = null;
        target.mSlideView = null;
        target.mStarAdIcon = null;
        target.mWifiAdIcon = null;
        target.mRedDot = null;
        target.mAdLayout = null;
    }
}
