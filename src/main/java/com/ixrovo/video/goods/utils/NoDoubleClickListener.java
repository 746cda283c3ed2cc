/*
 * Abstract click listener that ignores clicks coming sooner than intervalsTime (300 ms by default)
 * after the last accepted one. Each accepted click tags the view with params and calls
 * onViewClick.
 */
package com.ixrovo.video.goods.utils;

import android.view.View;

/**
 * 防重复点击事件
 */

public abstract class NoDoubleClickListener implements View.OnClickListener {


    public static final int INTERVALS_TIME_300 = 300;
    public static final int INTERVALS_TIME_1000 = 1000;
    public static final int INTERVALS_TIME_1500 = 1500;
    public static final int INTERVALS_TIME_2000 = 2000;


    private long lastClickTime = 0;
    private int intervalsTime = INTERVALS_TIME_300;
    private Object params;

    public NoDoubleClickListener() {
    }

    public NoDoubleClickListener(int intervalsTime) {
        this.intervalsTime = intervalsTime;
    }

    public NoDoubleClickListener(Object params) {
        this.params = params;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The window counts from the last accepted click. At 1500 ms, clicks at 0 and 1400 give
        // one call, and a click at 1600 gives another. A gap of zero or less is let through.
        if (currentTime - lastClickTime > 0 && (currentTime - lastClickTime) < intervalsTime) {
            return;
        }
        lastClickTime = currentTime;
        // Overwrites any existing tag, with null when no params were given.
        v.setTag(params);
        onViewClick(v);
    }

    public abstract void onViewClick(View v);


}
