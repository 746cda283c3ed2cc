/*
 * Creates one fixed pool of four threads on the first request and returns that same pool
 * afterwards; the lock keeps two callers from creating two pools.
 */
package com.pingan.anydoor.library;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's shared worker threads.
 */
public class RymThreadPoolUtil {
    private static ExecutorService threadPool;

    public static synchronized ExecutorService getThreadPool() {
        if (threadPool == null) {
            threadPool = Executors.newFixedThreadPool(4);
        }
        return threadPool;
    }
}
