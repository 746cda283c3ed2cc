/*
 * One finisher runnable sits on a main-looper handler, and each onActivity replaces the pending
 * one. The activity therefore finishes five minutes after the last call, unless shutdown removes
 * the finisher.
 */
package com.pingan.papd.zxing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scan screen when nothing has been scanned for five minutes.
 */
public final class InactivityTimer {

    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    /** Starts the five minutes again. */
    public void onActivity() {
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    /**
     * Needed when the screen closes early; otherwise the pending finisher still runs later.
     */
    public void shutdown() {
        handler.removeCallbacks(finisher);
    }
}
