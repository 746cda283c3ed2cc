/*
 * Runs SDK tasks on one shared worker thread in submission order, so tasks never overlap. The
 * thread is created once with the class and is never shut down here. isSdkAtLeast compares the
 * running Android API level with the one given.
 */
package com.tendcloud.tenddata.events;

import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background thread: file, preference and network work runs here, one task at a time.
 */
public final class TaskExecutor {
    static volatile boolean locationAllowed;
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    static boolean isSdkAtLeast(int level) {
        return Build.VERSION.SDK_INT >= level;
    }
}
