/*
 * Callbacks for a download's byte progress, its finished file's path, or an error message.
 */
package com.ixrovo.goodfit.sport.net.download;

/**
 * What a course download reports, on the main thread.
 */
public interface IDownloadListener {
    void onProgress(long downloaded, long total);

    void onComplete(String path);

    void onError(String msg);
}
