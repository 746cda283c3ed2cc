/*
 * Keeps the app-wide foreground flag and the time the app last went to the background, updated
 * from three lifecycle reports. Startup clears the background time, going to the background stamps
 * it, and coming back to the front reads it to log how long the app was away. The fields are
 * static and volatile, so calls from any thread see the latest values.
 */
package com.pingan.papd.lifecycle;

import android.app.Activity;

import com.ixrovo.support.logger.PajkLogger;

/**
 * Where JKActivityLifecycleCallbacks reports the whole app moving between background and
 * foreground: keeps whether the app is in front and since when it was away.
 */
public class JKLifecycleCallbacksManager {

    private static final String TAG = "JKLifecycleCallbacks";

    private static volatile boolean foreground = false;
    /**
     * Zero means "never sent to the background since startup"; any other value is a wall-clock
     * time in milliseconds.
     */
    private static volatile long backgroundSince = 0L;

    /** Back to the front from the background. */
    public static void handleAppSwitchFront(Activity activity) {
        // With no earlier background time the time away is logged as 0; otherwise, leaving at t =
        // 10 000 ms and returning at 12 500 ms logs 2500.
        long away = backgroundSince == 0L ? 0L : System.currentTimeMillis() - backgroundSince;
        foreground = true;
        PajkLogger.d(TAG, "app to front on " + activity.getClass().getSimpleName() + " after " + away + " ms");
    }

    /** The first screen of a fresh start (the launcher) came to the front. */
    public static void handleAppSwitchFrontOnStartup(Activity activity) {
        foreground = true;
        // A fresh start clears any earlier time, so the next return to the front does not measure
        // from before the start.
        backgroundSince = 0L;
        PajkLogger.d(TAG, "app started on " + activity.getClass().getSimpleName());
    }

    public static void handleAppSwitchBackground(Activity activity) {
        foreground = false;
        // Stamped on every switch to the background, so a second one overwrites the first.
        backgroundSince = System.currentTimeMillis();
        PajkLogger.d(TAG, "app to background from " + activity.getClass().getSimpleName());
    }
}
