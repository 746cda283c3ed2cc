/*
 * Builds its child views in code, in a fixed order: icon, title, value text, red dot. The title's
 * weight of 1 takes the spare width and pushes the value and the dot to the row's end. The setters
 * only change these children's text, image or visibility.
 */
package com.pingan.papd.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a settings list: an optional icon and a title; the whole row is the click target.
 */
public class AppSettingItem extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView contentView;
    private final View redTipsView;

    public AppSettingItem(Context context) {
        this(context, null);
    }

    public AppSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 16dp into pixels for the current screen; at a density of 2.0 this is 32 px,
        // which also sizes the dot below.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        setClickable(true);
        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // With zero width and weight 1, the title fills whatever width the icon, value and dot
        // leave over.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setTextColor(0xFF999999);
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The dot is a square half the padding in size with an equal left margin, so 32 px padding
        // gives a 16 by 16 px dot placed 16 px after the value.
        int dot = pad / 2;
        redTipsView = new View(context);
        redTipsView.setBackgroundColor(0xFFFF3B30);
        redTipsView.setVisibility(GONE);
        LayoutParams dotParams = new LayoutParams(dot, dot);
        dotParams.leftMargin = dot;
        addView(redTipsView, dotParams);
    }

    /** The value shown at the row's end. */
    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setContent(int contentId) {
        contentView.setText(contentId);
    }

    /** A view of its own in place of the value text. */
    public void setContentView(View view) {
        contentView.setVisibility(GONE);
        // The view is inserted at the value text's index, that is just before it, so it takes the
        // value's place left of the dot; each call adds one more view.
        addView(view, indexOfChild(contentView), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setContentViewVisible(int visibility) {
        contentView.setVisibility(visibility);
    }

    /** The red dot that asks for attention (e.g. a new version). */
    public void showRedTips(boolean show) {
        redTipsView.setVisibility(show ? VISIBLE : GONE);
    }

    /** This row draws no divider of its own (the list's rows stand apart by their padding). */
    public void setDividerVisible(int visibility) {
    }

    /** iconId -1 (or 0) = no icon. */
    public void initItem(int iconId, int titleId) {
        // Any id of 0 or below hides the icon, and the title then moves to the row's start.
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
