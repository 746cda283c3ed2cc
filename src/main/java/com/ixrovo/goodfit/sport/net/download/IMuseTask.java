/*
 * Controls one download: ask whether a worker thread runs, attach a listener, pause, resume or
 * cancel.
 */
package com.ixrovo.goodfit.sport.net.download;

/**
 * One running course download.
 */
public interface IMuseTask {
    boolean isDownloading();

    void setListener(IDownloadListener listener);

    void pause();

    void resume();

    void cancel();
}
