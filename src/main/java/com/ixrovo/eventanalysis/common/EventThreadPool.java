/*
 * Runs auto-event work on one shared executor of at most four threads, created when the class
 * loads. Tasks beyond the running threads wait in an unbounded queue, and idle threads end after
 * sixty seconds. execute prints and drops any task the executor refuses, and the factory gives
 * threads numbered, non-daemon, normal-priority settings.
 */
package com.ixrovo.eventanalysis.common;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class EventThreadPool {

    private static ThreadPoolExecutor executor;

    static {
        // Core and maximum sizes are both 4 and the queue is unbounded, so the pool never grows
        // past four threads and extra tasks wait without limit.
        executor = new ThreadPoolExecutor(4, 4, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),new AutoEventThreadFactory());
        // Core threads also end after 60 idle seconds, so an unused pool holds no threads and
        // starts new ones when work arrives.
        executor.allowCoreThreadTimeOut(true);
    }

    public static void execute(Runnable runnable) {
        try {
            // If the executor rejects the task, the exception is printed and the task never runs.
            executor.execute(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class AutoEventThreadFactory implements ThreadFactory {
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        AutoEventThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            // poolNumber is static, so each factory gets the next number, giving names such as
            // "autoeventpool-1-thread-1".
            namePrefix = "autoeventpool-" +
                    poolNumber.getAndIncrement() +
                    "-thread-";
        }

        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // Threads are forced to non-daemon and normal priority whatever the creating thread's
            // settings were.
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }
}
