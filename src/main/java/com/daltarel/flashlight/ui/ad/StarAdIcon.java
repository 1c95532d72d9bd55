/*
 * Runs a looping wiggle on an ImageView: startAnimation builds a rotate and a scale that both
 * pivot on the view's centre and runs them together as one set, and stopAnimation clears that set
 * again.
 */
package com.daltarel.flashlight.ui.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * Plain stand-in for the ad service's star icon: an ImageView that wiggles (a small repeating
 * rotate and scale) while started.
 */
public class StarAdIcon extends ImageView {

    /**
     * Milliseconds for one half-swing; with REVERSE repeat, one full back-and-forth takes 1200 ms.
     */
    private static final long DURATION = 600;

    public StarAdIcon(Context context) {
        super(context);
    }

    public StarAdIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StarAdIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnimation() {
        // Swings between -15 and +15 degrees around the centre, at 0.5 of the view's own width and
        // height.
        RotateAnimation rotate = new RotateAnimation(-15f, 15f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation scale = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // true makes both children share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        for (Animation animation : new Animation[]{rotate, scale}) {
            animation.setDuration(DURATION);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            set.addAnimation(animation);
        }
        // A second call replaces the running set rather than stacking another one on top.
        startAnimation(set);
    }

    /**
     * The set repeats forever, so this is the only way to end the wiggle.
     */
    public void stopAnimation() {
        clearAnimation();
    }
}
