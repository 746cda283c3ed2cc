/*
 * Holds one process-wide engine, created lazily on the first with() call, whose single
 * DownloadDispatcher every task is run and canceled through.
 */
package com.pingan.fdownload.okdownload;

import com.pingan.fdownload.okdownload.core.dispatcher.DownloadDispatcher;

/**
 * The download engine: one dispatcher that runs every {@link DownloadTask}.
 */
public class OkDownload {

    /**
     * Volatile so that the double-checked locking in with() never hands another thread a reference
     * to a half-built instance.
     */
    private static volatile OkDownload singleton;

    private final DownloadDispatcher downloadDispatcher = new DownloadDispatcher();

    public static OkDownload with() {
        if (singleton == null) {
            synchronized (OkDownload.class) {
                if (singleton == null) {
                    singleton = new OkDownload();
                }
            }
        }
        return singleton;
    }

    public DownloadDispatcher downloadDispatcher() {
        return downloadDispatcher;
    }
}
