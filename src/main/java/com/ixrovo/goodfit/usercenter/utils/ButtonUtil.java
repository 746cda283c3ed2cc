/*
 * Keeps the last tap's view id and time in static fields shared by every caller.
 */
package com.ixrovo.goodfit.usercenter.utils;

/**
 * Drops repeated taps: a tap on the same view within the interval counts as a fast click.
 */
public class ButtonUtil {

    private static final long INTERVAL = 500;
    private static long lastClickTime;
    private static int lastViewId = -1;

    public static boolean isFastClick() {
        return isFastClick(-1);
    }

    /**
     * Every call records its time, even a fast one: taps on view 5 at 0, 400 and 800 ms are fast
     * on the second and the third. The no-id form uses -1.
     */
    public static synchronized boolean isFastClick(int viewId) {
        long now = System.currentTimeMillis();
        boolean fast = viewId == lastViewId && now - lastClickTime < INTERVAL;
        lastClickTime = now;
        lastViewId = viewId;
        return fast;
    }

    public static boolean isFastDoubleClick(int viewId) {
        return isFastClick(viewId);
    }
}
