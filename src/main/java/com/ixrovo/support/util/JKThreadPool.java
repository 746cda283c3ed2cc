/*
 * Keeps one lazily created instance holding a cached pool of daemon threads and a main-looper
 * handler. Background forms hand tasks to the pool, which reuses idle threads and otherwise
 * creates new ones without limit. The UI forms run the task on the main thread or post it there.
 */
package com.ixrovo.support.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's one worker pool: execute/submit run a task on a background thread, the main-thread
 * forms post it to the UI thread.
 */
public class JKThreadPool {

    /**
     * Volatile, so the double-checked lock in getInstance never exposes a half-built pool to
     * another thread.
     */
    private static volatile JKThreadPool instance;

    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private JKThreadPool() {
        final AtomicInteger count = new AtomicInteger();
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "JKThreadPool-" + count.incrementAndGet());
                // Daemon threads do not keep the JVM alive at exit; each name carries a rising
                // number from the shared counter.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static JKThreadPool getInstance() {
        if (instance == null) {
            synchronized (JKThreadPool.class) {
                if (instance == null) {
                    instance = new JKThreadPool();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public Future<?> submit(Runnable task) {
        // Unlike execute, an exception thrown by the task is kept in the returned Future instead
        // of reaching the thread.
        return executor.submit(task);
    }

    /** Runs the task on a thread of its own, outside the pool. */
    public void executeOriginThread(Runnable task) {
        // This thread is not a daemon, and it is neither numbered by the counter nor reused.
        new Thread(task, "JKThreadPool-origin").start();
    }

    /** Runs the task at once when called on the main thread, else posts it there. */
    public void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public void runOnMainThread(Runnable task) {
        runOnUiThread(task);
    }

    public void executeOnMain(Runnable task) {
        runOnUiThread(task);
    }
}
