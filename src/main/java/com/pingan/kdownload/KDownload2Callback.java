/*
 * Adapts DownloadListener3 with empty bodies for its callbacks, so a subclass such as the one in
 * KDownload2 overrides only the stages it needs. Every stage left alone is ignored.
 */
package com.pingan.kdownload;

import android.support.annotation.NonNull;

import com.pingan.fdownload.okdownload.DownloadTask;
import com.pingan.fdownload.okdownload.core.cause.ResumeFailedCause;
import com.pingan.fdownload.okdownload.core.listener.DownloadListener3;

public class KDownload2Callback extends DownloadListener3 {
    @Override
    public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {

    }

    /**
     * Left empty, so an error is dropped unless a subclass overrides this method.
     */
    @Override
    protected void error(@NonNull DownloadTask task, @NonNull Exception e) {

    }

    @Override
    protected void started(@NonNull DownloadTask task) {

    }

    @Override
    protected void completed(@NonNull DownloadTask task) {

    }

    @Override
    protected void canceled(@NonNull DownloadTask task) {

    }

    @Override
    protected void warn(@NonNull DownloadTask task) {

    }

    @Override
    public void progress(@NonNull DownloadTask task,
                         long currentOffset,
                         long totalLength) {

    }

    @Override
    public void connected(@NonNull DownloadTask task,
                          int blockIndex,
                          long currentOffset,
                          long totalLength) {

    }
}
