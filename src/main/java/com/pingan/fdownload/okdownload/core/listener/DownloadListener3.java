package com.pingan.fdownload.okdownload.core.listener;

import com.pingan.fdownload.okdownload.DownloadTask;
import com.pingan.fdownload.okdownload.core.cause.ResumeFailedCause;

import java.util.List;
import java.util.Map;

/**
 * Callbacks of one run of a {@link DownloadTask}, in this order: b(task) started; a(task, headers)
 * and a(task, code, headers) for the trial; b(task, block, headers) and a(task, block, code, headers)
 * for the connection; a(task, ResumeFailedCause) when the bytes on disk can't be kept;
 * a(task, block, offset, total) connected; a(task, block, length) fetch start; a(task, offset, total)
 * progress; c(task, block, length) fetch end; then one of c(task) completed, d(task) canceled or
 * a(task, Exception) error.
 */
public abstract class DownloadListener3 {

    public void a(DownloadTask task, Map<String, List<String>> requestHeaderFields) {
    }

    public void a(DownloadTask task, int responseCode, Map<String, List<String>> responseHeaderFields) {
    }

    public void b(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {
    }

    public void a(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {
    }

    public void a(DownloadTask task, int blockIndex, long contentLength) {
    }

    public void c(DownloadTask task, int blockIndex, long contentLength) {
    }

    public abstract void a(DownloadTask task, ResumeFailedCause cause);

    public abstract void a(DownloadTask task, int blockCount, long currentOffset, long totalLength);

    public abstract void a(DownloadTask task, long currentOffset, long totalLength);

    protected abstract void b(DownloadTask task);

    protected abstract void c(DownloadTask task);

    protected abstract void d(DownloadTask task);

    protected abstract void e(DownloadTask task);

    protected abstract void a(DownloadTask task, Exception e);

    /** The engine's entry for the start of a run. */
    public void taskStart(DownloadTask task) {
        b(task);
    }

    /** The engine's entry for a task that is already running when it is enqueued again. */
    public void taskBusy(DownloadTask task) {
        e(task);
    }

    /** The engine's entry for the end of a run: canceled, failed with realCause, or completed. */
    public void taskEnd(DownloadTask task, boolean canceled, Exception realCause) {
        if (canceled) {
            d(task);
        } else if (realCause != null) {
            a(task, realCause);
        } else {
            c(task);
        }
    }
}
