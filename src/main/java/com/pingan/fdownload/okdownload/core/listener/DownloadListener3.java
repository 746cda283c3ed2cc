/*
 * Turns the engine's three entries (taskStart, taskBusy and taskEnd) into the simpler callbacks a
 * subclass implements: started, warn, and exactly one of canceled, error or completed per run. The
 * connection and fetch hooks do nothing unless overridden. A subclass must implement retry,
 * connected and progress.
 */
package com.pingan.fdownload.okdownload.core.listener;

import com.pingan.fdownload.okdownload.DownloadTask;
import com.pingan.fdownload.okdownload.core.cause.ResumeFailedCause;

import java.util.List;
import java.util.Map;

/**
 * Callbacks of one run of a {@link DownloadTask}, in this order: started; connectTrialStart and
 * connectTrialEnd for the trial; connectStart and connectEnd for the connection; retry when the bytes
 * on disk can't be kept; connected; fetchStart; progress; fetchEnd; then one of completed, canceled or
 * error.
 */
public abstract class DownloadListener3 {

    /**
     * Optional hooks: the trial connection's request headers, then its response code and headers,
     * followed by the same for each block's real connection and each block's fetch length.
     */
    public void connectTrialStart(DownloadTask task, Map<String, List<String>> requestHeaderFields) {
    }

    public void connectTrialEnd(DownloadTask task, int responseCode, Map<String, List<String>> responseHeaderFields) {
    }

    public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {
    }

    public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {
    }

    public void fetchStart(DownloadTask task, int blockIndex, long contentLength) {
    }

    public void fetchEnd(DownloadTask task, int blockIndex, long contentLength) {
    }

    public abstract void retry(DownloadTask task, ResumeFailedCause cause);

    public abstract void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength);

    public abstract void progress(DownloadTask task, long currentOffset, long totalLength);

    protected abstract void started(DownloadTask task);

    protected abstract void completed(DownloadTask task);

    protected abstract void canceled(DownloadTask task);

    protected abstract void warn(DownloadTask task);

    protected abstract void error(DownloadTask task, Exception e);

    /** The engine's entry for the start of a run. */
    public void taskStart(DownloadTask task) {
        started(task);
    }

    /** The engine's entry for a task that is already running when it is enqueued again. */
    public void taskBusy(DownloadTask task) {
        warn(task);
    }

    /** The engine's entry for the end of a run: canceled, failed with realCause, or completed. */
    public void taskEnd(DownloadTask task, boolean canceled, Exception realCause) {
        // Cancellation wins over an error, so a canceled run that also has a realCause reports
        // only canceled. For example, taskEnd(t, false, e) calls error(t, e), and taskEnd(t,
        // false, null) calls completed(t).
        if (canceled) {
            canceled(task);
        } else if (realCause != null) {
            error(task, realCause);
        } else {
            completed(task);
        }
    }
}
