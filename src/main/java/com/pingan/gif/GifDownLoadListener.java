/*
 * Receives a GIF download's start and outcome, posted to the main thread by DownLoadGif.download,
 * which passes null for parent.
 */
package com.pingan.gif;

import android.view.View;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Told, on the main thread, how a GIF download goes.
 */
public interface GifDownLoadListener {
    void onDownloadStarted(String url);

    void onDownloadComplete(String url, View parent, GifDrawable gifDrawable);

    void onDownloadFailed(String url);
}
