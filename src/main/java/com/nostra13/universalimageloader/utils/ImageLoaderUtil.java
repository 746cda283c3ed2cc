/*
 * Wraps the Universal Image Loader singleton. getImageLoader initialises it once, with the
 * application context and default options, and every load method goes through it. The private
 * options builder fills in placeholders, falling back to the app's loading and failure drawables
 * when a caller passes 0. It always caches in memory, while disk caching is the caller's choice.
 * The public loaders differ only in the options and displayer they pass.
 */
package com.nostra13.universalimageloader.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixrovo.iwear.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * The app's way into Universal Image Loader: one loader, set up on first use, and the options the
 * screens load pictures with (placeholders while loading, on an empty address and on failure).
 */
public class ImageLoaderUtil {

    /**
     * Synchronized so two threads cannot both see an uninitialised loader and init it twice. Only
     * the application context is handed to the configuration, so no activity context is stored
     * there.
     */
    public static synchronized ImageLoader getImageLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            // The default options use the app placeholders, memory caching and no disk caching.
            loader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(options(0, 0, false).build())
                    .build());
        }
        return loader;
    }

    public static int getImageDefaultBG() {
        return R.drawable.banner_loading;
    }

    /**
     * The empty-address image and the failure image are the same drawable.
     */
    public static int getImageEmpty() {
        return R.drawable.bg_img_load_failed;
    }

    public static int getImageErrorBG() {
        return R.drawable.bg_img_load_failed;
    }

    /** Options with the given placeholders (0 = the app's defaults), kept in memory and on disk. */
    public static DisplayImageOptions getImageOptionsPress(int loadingRes, int failRes, boolean cacheOnDisk) {
        return options(loadingRes, failRes, cacheOnDisk).build();
    }

    public static void loadImage(Context context, ImageView view, String url, int placeholderRes) {
        // One drawable serves as both the loading and the failure placeholder.
        loadImage(context, view, url, placeholderRes, placeholderRes);
    }

    public static void loadImage(Context context, ImageView view, String url, int loadingRes, int failRes) {
        getImageLoader(context).displayImage(url, view, options(loadingRes, failRes, true).build());
    }

    /** Loads the picture cut to a circle (avatars). */
    public static void loadCircleImage(Context context, ImageView view, String url, int loadingRes, int failRes) {
        getImageLoader(context).displayImage(url, view,
                options(loadingRes, failRes, true).displayer(new CircleBitmapDisplayer()).build());
    }

    /** Loads the picture for the listener alone, without a view. */
    public static void loadImageListener(ImageLoadingListener listener, String url, Context context) {
        // Uses the default placeholders with disk caching. The loaded picture reaches only the
        // listener.
        getImageLoader(context).loadImage(url, options(0, 0, true).build(), listener);
    }

    /** Shows a file of the device; a path without a scheme is taken as a file path. */
    public static void loadLocalImage(ImageView view, String path) {
        String uri = TextUtils.isEmpty(path) || path.contains("://") ? path : "file://" + path;
        // Local files are cached in memory but not on disk.
        getImageLoader(view.getContext()).displayImage(uri, view, options(0, 0, false).build());
    }

    /**
     * Only positive ids are used, and 0 or a negative id picks the app default. For example,
     * options(0, id, true) gives the default loading image and drawable id for both the empty
     * address and the failure.
     */
    private static DisplayImageOptions.Builder options(int loadingRes, int failRes, boolean cacheOnDisk) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingRes > 0 ? loadingRes : getImageDefaultBG())
                .showImageForEmptyUri(failRes > 0 ? failRes : getImageEmpty())
                .showImageOnFail(failRes > 0 ? failRes : getImageErrorBG())
                .cacheInMemory(true)
                .cacheOnDisk(cacheOnDisk);
    }
}
