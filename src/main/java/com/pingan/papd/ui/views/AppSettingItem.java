package com.pingan.papd.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a settings list: an optional icon and a title; the whole row is the click target.
 */
public class AppSettingItem extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleView;

    public AppSettingItem(Context context) {
        this(context, null);
    }

    public AppSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        setClickable(true);
        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** iconId -1 (or 0) = no icon. */
    public void initItem(int iconId, int titleId) {
        if (iconId > 0) {
            iconView.setImageResource(iconId);
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
        }
        setTitle(titleId);
    }

    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }
}
