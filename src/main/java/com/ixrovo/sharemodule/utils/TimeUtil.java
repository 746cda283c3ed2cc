/*
 * Tells whether a click comes within 500 ms of the last accepted click; all callers share that
 * time through a static field.
 */
package com.ixrovo.sharemodule.utils;

public class TimeUtil {
    public static long lastClickTime;

    public TimeUtil() {
    }

    public static boolean isRapidClick() {
        long time = System.currentTimeMillis();
        long diff = time - lastClickTime;
        // Rapid clicks don't update lastClickTime, so after an accepted click at t, clicks at
        // t+300 and t+600 give true, then false.
        if (0L < diff && diff < 500L) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
