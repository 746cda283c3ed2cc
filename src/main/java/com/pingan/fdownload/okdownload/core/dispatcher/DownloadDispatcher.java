/*
 * Starts each task's runnable on a cached thread pool and records the task in an insertion-ordered
 * set until finish removes it, and cancelAll cancels whatever is still recorded. A task enqueued
 * twice is stored once, and one that never reaches finish stays in the set, so every later
 * cancelAll cancels it again.
 */
package com.pingan.fdownload.okdownload.core.dispatcher;

import com.pingan.fdownload.okdownload.DownloadTask;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the tasks on background threads and keeps those not yet ended, so that they can be canceled
 * together.
 */
public class DownloadDispatcher {

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Set<DownloadTask> running = new LinkedHashSet<>();

    public void enqueue(DownloadTask task, Runnable run) {
        // The task is recorded before its runnable is submitted, so a cancelAll issued right after
        // enqueue already sees it.
        synchronized (running) {
            running.add(task);
        }
        executor.execute(run);
    }

    public void finish(DownloadTask task) {
        synchronized (running) {
            running.remove(task);
        }
    }

    /** cancels every task that has not ended */
    public void cancelAll() {
        List<DownloadTask> tasks;
        synchronized (running) {
            // A copy is made under the lock and canceled outside it, so task.cancel() never runs
            // while holding the set's lock, and the loop never walks the live set while other
            // threads add or remove tasks.
            tasks = new ArrayList<>(running);
        }
        for (DownloadTask task : tasks) {
            task.cancel();
        }
    }
}
