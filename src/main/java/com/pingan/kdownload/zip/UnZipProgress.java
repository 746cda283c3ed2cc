/*
 * Listener for unzip progress, completion and failure. Each call receives the originating
 * parameters and is delivered on the main thread.
 */
package com.pingan.kdownload.zip;

public interface UnZipProgress {

    public void onProgress(UnZipParam param, String entryName, int progressPercent);

    public void onComplete(UnZipParam param);

    public void onError(UnZipParam param, String errorMessage);
}
