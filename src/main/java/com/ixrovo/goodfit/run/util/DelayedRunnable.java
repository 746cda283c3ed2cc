/*
 * Runs a task once after a fixed delay on a single background thread. schedule() replaces any
 * pending run, and cancel() stops it and marks the object cancelled.
 */
package com.ixrovo.goodfit.run.util;

import android.os.Handler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DelayedRunnable {

    public final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
    /**
     * A Handler built with no arguments binds to the constructing thread's Looper, so this object
     * must be created on a thread that has one.
     */
    public final Handler handler = new Handler();
    public final long delayMillis;
    public ScheduledFuture<?> scheduledTask;
    public Runnable task;
    public boolean cancelled;

    public DelayedRunnable(Runnable task, long delayMillis) {
        this.task = task;
        this.delayMillis = delayMillis;
    }

    public void cancel() {
        if (scheduledTask != null) {
            // Passing true interrupts the task if it is already running.
            scheduledTask.cancel(true);
        }
        this.cancelled = true;
    }

    public void schedule() {
        // Cancelling first keeps at most one pending run and restarts the delay on every call.
        this.cancel();

        scheduledTask = executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
        cancelled = false;
    }
}
