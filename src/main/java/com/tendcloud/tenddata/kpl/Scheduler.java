/*
 * start creates one scheduler thread on its first call, and later calls do nothing. It flushes
 * EventCore 60 s after start and then 60 s after each flush ends, because a fixed delay counts
 * from the end of the last run.
 */
package com.tendcloud.tenddata.kpl;

import com.tendcloud.tenddata.events.EventCore;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Sends the events still waiting once a minute.
 */
final class Scheduler {
    private static ScheduledExecutorService timer;

    static synchronized void start() {
        if (timer == null) {
            timer = Executors.newSingleThreadScheduledExecutor();
            timer.scheduleWithFixedDelay(EventCore::flush, 60, 60, TimeUnit.SECONDS);
        }
    }
}
