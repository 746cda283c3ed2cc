/*
 * Callers implement this to follow a download; DownloadNetManager passes the target File to
 * onSuccess.
 */
package com.pingan.anydoor.library.http.download;

/**
 * Hears a download: its progress, the File it made, or why it failed.
 */
public interface DownloadProgressListener {
    void onProgress(long totalLength, long downloadedLength, boolean isFinished);

    void onSuccess(Object data);

    void onFailed(int errCode, String msg);
}
