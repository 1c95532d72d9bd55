/*
 * Builds a settings row by inflating widget_setting_item into itself and reading the title from
 * android:text. The check mark's look follows its selected state, which setCheck sets together
 * with mChecked, so isChecked returns the last value set rather than reading the view. The red dot
 * and the check mark are shown or hidden independently of each other.
 */
package com.daltarel.flashlight.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltarel.flashlight.R;

/**
 * A settings row: the title from android:text, a red dot and a check mark whose selected state
 * shows setCheck. setCheckAble(false) hides the check mark.
 */
public class SettingItem extends LinearLayout {

    /**
     * Only android:text is requested, so index 0 of the TypedArray refers to it.
     */
    private static final int[] ATTRS = {android.R.attr.text};

    private TextView mTitle;
    private ImageView mCheck;
    private View mRedDot;
    private boolean mChecked;

    public SettingItem(Context context) {
        // Chains to the three-argument constructor, so inflation and attribute reading happen in
        // one place.
        this(context, null);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        // attachToRoot true puts the layout's views inside this LinearLayout, which is why the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.widget_setting_item, this, true);
        mTitle = (TextView) findViewById(R.id.setting_item_title);
        mCheck = (ImageView) findViewById(R.id.setting_item_check);
        mRedDot = findViewById(R.id.setting_item_red_dot);

        // When attrs is null, as from the one-argument constructor, getText(0) gives null and the
        // title stays empty.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        mTitle.setText(a.getText(0));
        // Hands the TypedArray back for reuse; this must come after the title has been read.
        a.recycle();
    }

    public void setCheck(boolean checked) {
        mChecked = checked;
        mCheck.setSelected(checked);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setCheckAble(boolean checkAble) {
        // GONE rather than INVISIBLE, so the hidden check mark takes up no space in the row.
        mCheck.setVisibility(checkAble ? View.VISIBLE : View.GONE);
    }

    public void setShowRedDot(boolean show) {
        mRedDot.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
