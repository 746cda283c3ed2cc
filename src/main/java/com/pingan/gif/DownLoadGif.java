/*
 * Downloads a GIF into cacheDir/gif under the MD5 of its address, reuses that file on later calls,
 * and decodes it into a GifDrawable. download and load both run fetch on a JKThreadPool worker and
 * post the result through a main-looper Handler. download reports to a listener, while load sets
 * the drawable on a view only if the view still asks for that address. GifImageLoaderUtils shares
 * this instance's fetch, file and clear.
 */
package com.pingan.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.SyncApiRequest;
import com.ixrovo.support.util.JKThreadPool;
import com.ixrovo.support.util.MD5Util;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Downloads GIFs into the cache directory (one file per address, kept for the next time) and
 * shows them as GifDrawables.
 */
public class DownLoadGif {
    private static DownLoadGif instance;
    private final File dir;
    private final Handler main = new Handler(Looper.getMainLooper());

    private DownLoadGif(Context context) {
        // The application context is taken so the singleton holds no Activity.
        dir = new File(context.getApplicationContext().getCacheDir(), "gif");
    }

    /**
     * Synchronized, so exactly one instance is created; later calls ignore their context because
     * the directory is fixed from the first call's.
     */
    public static synchronized DownLoadGif getInstance(Context context) {
        if (instance == null) {
            instance = new DownLoadGif(context);
        }
        return instance;
    }

    public static DownLoadGif with(Context context) {
        return getInstance(context);
    }

    File file(String url) {
        return new File(dir, MD5Util.md5(url) + ".gif");
    }

    void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /** Starts the download (unless the file is there) and returns the path the GIF is kept at. */
    public String download(final String url, final GifDownLoadListener listener) {
        final File file = file(url);
        // Started is posted before any work, even when the file is cached and fetch will only
        // decode it.
        main.post(() -> listener.onDownloadStarted(url));
        JKThreadPool.getInstance().execute(() -> {
            GifDrawable drawable = fetch(url, file);
            main.post(() -> {
                if (drawable != null) {
                    listener.onDownloadComplete(url, null, drawable);
                } else {
                    listener.onDownloadFailed(url);
                }
            });
        });
        // Returns at once with the path the file will have, which may not exist yet.
        return file.getPath();
    }

    /** Shows the placeholder, then the GIF once it is there. */
    public void load(final String url, final GifImageView view, Drawable placeholder) {
        view.setImageDrawable(placeholder);
        // The tag records the address the view was last asked for. A recycled view given another
        // address changes it, and the check below then drops the stale result. A failed fetch
        // leaves the placeholder.
        view.setTag(url);
        final File file = file(url);
        JKThreadPool.getInstance().execute(() -> {
            GifDrawable drawable = fetch(url, file);
            if (drawable != null) {
                main.post(() -> {
                    if (url.equals(view.getTag())) {
                        view.setImageDrawable(drawable);
                    }
                });
            }
        });
    }

    /** The GIF from the cache file, downloaded first when missing; null when it can't be had. */
    GifDrawable fetch(String url, File file) {
        try {
            // A missing or empty file counts as not cached. The download goes to a uniquely named
            // .part file, which is renamed into place only when downloadToFile returned a positive
            // value, so a failed download leaves nothing under the cached name.
            if (!file.isFile() || file.length() == 0) {
                dir.mkdirs();
                File part = File.createTempFile(file.getName(), ".part", dir);
                if (SyncApiRequest.downloadToFile(url, null, part) <= 0 || !part.renameTo(file)) {
                    part.delete();
                    return null;
                }
            }
            return new GifDrawable(file);
        } catch (Throwable e) {
            return null;
        }
    }
}
