package com.pingan.kdownload;

import android.support.annotation.NonNull;

import com.pingan.fdownload.okdownload.DownloadTask;
import com.pingan.fdownload.okdownload.core.cause.ResumeFailedCause;
import com.pingan.fdownload.okdownload.core.listener.DownloadListener3;

public class KDownload2Callback extends DownloadListener3 {
    @Override
    public void a(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {

    }

    @Override
    protected void a(@NonNull DownloadTask task, @NonNull Exception e) {

    }

    @Override
    protected void b(@NonNull DownloadTask task) {

    }

    @Override
    protected void c(@NonNull DownloadTask task) {

    }

    @Override
    protected void d(@NonNull DownloadTask task) {

    }

    @Override
    protected void e(@NonNull DownloadTask task) {

    }

    @Override
    public void a(@NonNull DownloadTask task,
                  long currentOffset,
                  long totalLength) {

    }

    @Override
    public void a(@NonNull DownloadTask task,
                  int blockIndex,
                  long currentOffset,
                  long totalLength) {

    }
}
