/*
 * Draws the torch switch itself. onMeasure asks for 96 by 48 dp unless the parent dictates
 * otherwise, and onDraw paints a rounded track and a knob from mChecked. performClick is the one
 * path that both flips that state and reports it through SwitchStateListener. setChecked and
 * toggle only redraw, so code that mirrors an outside state never fires the listener.
 */
package com.daltarel.flashlight.ui.flashlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The torch switch: a plain on/off switch, yellow with the knob on the right when on, grey with
 * the knob on the left when off. Only a tap (performClick) calls the listener; setChecked and
 * toggle change the state silently, so state echoes from the service don't loop back.
 */
public class SwitchButton extends View {

    private static final int COLOR_ON = Color.parseColor("#FFD600");
    private static final int COLOR_OFF = Color.parseColor("#757575");
    private static final int COLOR_KNOB = Color.WHITE;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * This is the only state the drawing reads; it changes through setChecked so that each change
     * invalidates the view.
     */
    private boolean mChecked;
    private SwitchStateListener mListener;

    public SwitchButton(Context context) {
        super(context);
        init();
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Clickable so that taps reach performClick; focusable so that the switch can be reached by
     * keyboard or accessibility services.
     */
    private void init() {
        setClickable(true);
        setFocusable(true);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        // Skips invalidate when nothing changes, e.g. setChecked(true) on a switch that is already
        // on.
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
    }

    public void toggle() {
        setChecked(!mChecked);
    }

    public void setOnSwitchStateListener(SwitchStateListener listener) {
        mListener = listener;
    }

    /**
     * Toggles first, so both the view's own OnClickListener (run by super.performClick) and
     * SwitchStateListener see the new state; returns true because every click is handled.
     */
    @Override
    public boolean performClick() {
        toggle();
        super.performClick();
        if (mListener != null) {
            mListener.onFlashSwitchChanged(this, mChecked);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps 96 x 48 dp (288 x 144 px at density 3) when the spec allows it;
        // otherwise it takes an EXACTLY size or caps at an AT_MOST size.
        int width = resolveSize((int) (96 * density), widthMeasureSpec);
        int height = resolveSize((int) (48 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        // Nothing is drawn when padding leaves no room, which also avoids a negative radius.
        if (right <= left || height <= 0) {
            return;
        }
        // Half the height gives fully round ends; a height of 144 gives a radius of 72.
        float radius = height / 2;

        mPaint.setColor(mChecked ? COLOR_ON : COLOR_OFF);
        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // The knob sits an eighth of the height inside the track: with a height of 144, the inset
        // is 18 and the knob radius is 54.
        float inset = height / 8;
        float knobRadius = radius - inset;
        // The knob centre stays one radius from the end, so the knob and the rounded end share a
        // centre.
        float knobX = mChecked ? right - radius : left + radius;
        mPaint.setColor(COLOR_KNOB);
        canvas.drawCircle(knobX, top + radius, knobRadius, mPaint);
    }

    public interface SwitchStateListener {
        void onFlashSwitchChanged(View v, boolean checked);
    }
}
