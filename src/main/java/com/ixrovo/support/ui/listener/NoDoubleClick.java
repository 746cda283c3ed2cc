/*
 * Throttles clicks by the time of the last accepted one, under a lock shared by all callers.
 */
package com.ixrovo.support.ui.listener;

/** Tells a click that follows the last accepted one within the interval (ms) from one that doesn't. */
public class NoDoubleClick {

    private final long interval;
    private long lastClickTime;

    public NoDoubleClick(long interval) {
        this.interval = interval;
    }

    /** True when this click came too soon after the last accepted one; otherwise it is accepted. */
    public synchronized boolean isFastClick() {
        long now = android.os.SystemClock.elapsedRealtime();
        // Zero means nothing has been accepted yet; rejected clicks leave the time alone, so with
        // a 500 ms interval, clicks at 1000, 1300 and 1600 ms are accepted, rejected and accepted.
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
