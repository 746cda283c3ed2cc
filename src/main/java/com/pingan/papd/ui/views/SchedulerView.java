/*
 * Overrides only measurement, so that a ListView inside a scroll container reports the full height
 * of its content.
 */
package com.pingan.papd.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list shown whole inside a scrolling page: it measures as tall as all its rows.
 */
public class SchedulerView extends ListView {

    public SchedulerView(Context context) {
        super(context);
    }

    public SchedulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits within a MeasureSpec's size bits without touching its mode
        // bits. With AT_MOST, ListView adds up the heights of all its rows instead of fitting the
        // parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
