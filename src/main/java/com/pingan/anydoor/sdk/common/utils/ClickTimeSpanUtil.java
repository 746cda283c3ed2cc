/*
 * Rejects taps that come too soon after the last accepted one, using one timestamp shared by every
 * caller in the process.
 */
package com.pingan.anydoor.sdk.common.utils;

import android.os.SystemClock;

/**
 * Tells a repeated tap (within the given milliseconds of the last one) from a new one.
 */
public class ClickTimeSpanUtil {
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick(long span) {
        long now = SystemClock.elapsedRealtime();
        // lastClickTime 0 means no tap yet, so the first call is always accepted. With span 500,
        // taps at 1000, 1300 and 1600 ms answer false, true and false. A rejected tap doesn't move
        // lastClickTime, and 1600 is 600 after 1000.
        if (lastClickTime != 0 && now - lastClickTime < span) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
