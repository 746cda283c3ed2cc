/*
 * Runs DownLoadGif's fetch for an address on a JKThreadPool worker and reports the drawable or the
 * failure to a listener on the main thread. It uses DownLoadGif's cache directory, so both loaders
 * reuse the same files, and clearCache deletes them off the main thread.
 */
package com.pingan.gif;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixrovo.support.util.JKThreadPool;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Loads GIFs through DownLoadGif's cache for views that take any Drawable.
 */
public class GifImageLoaderUtils {
    private static GifImageLoaderUtils instance;
    private final DownLoadGif gifs;
    private final Handler main = new Handler(Looper.getMainLooper());

    private GifImageLoaderUtils(Context context) {
        gifs = DownLoadGif.getInstance(context);
    }

    /**
     * The first call's context creates this singleton and, if it doesn't exist yet, DownLoadGif's.
     */
    public static synchronized GifImageLoaderUtils getInstance(Context context) {
        if (instance == null) {
            instance = new GifImageLoaderUtils(context);
        }
        return instance;
    }

    public void loadImage(final String uri, final GifImageLoadingListener listener) {
        JKThreadPool.getInstance().execute(() -> {
            GifDrawable drawable = gifs.fetch(uri, gifs.file(uri));
            main.post(() -> {
                if (drawable != null) {
                    listener.onLoadingComplete(uri, drawable);
                } else {
                    listener.onLoadingFailed(uri);
                }
            });
        });
    }

    /** Removes the downloaded GIFs. */
    public void clearCache() {
        // Runs on a worker because listing and deleting files is disk I/O.
        JKThreadPool.getInstance().execute(gifs::clear);
    }
}
