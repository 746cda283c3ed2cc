package com.ixrovo.iwear.support.framework.download;

/**
 * Hears an app package download: progress 0..100, or -1 when it failed.
 */
public interface DownloadProgressListener {
    void onProgress(int progress, String s);
}
