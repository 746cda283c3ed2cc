/*
 * Every overload ends in the five-argument load. That method builds a Glide request from the
 * context, applies the options and listener when they are given, and puts the result into the
 * view. The int overloads build their options through options(), and a single id serves as both
 * placeholder and error picture. The many other names forward to these with identical behaviour.
 */
package com.ixrovo.moduleglide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads an image address into an ImageView with Glide, with a placeholder (and an error picture)
 * resource or the caller's RequestOptions. A resource id of 0 means none.
 */
public class GlideUtil {

    /**
     * Each id is set only when it is non-zero, so options(0, 0) adds nothing and the request keeps
     * Glide's defaults.
     */
    private static RequestOptions options(int placeholder, int error) {
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) {
            options = options.placeholder(placeholder);
        }
        if (error != 0) {
            options = options.error(error);
        }
        return options;
    }

    public static void load(Context context, ImageView view, String url, RequestOptions options, RequestListener listener) {
        // A null context or view makes the call do nothing: no error and no listener callback.
        if (context == null || view == null) {
            return;
        }
        RequestBuilder<android.graphics.drawable.Drawable> request = Glide.with(context).load(url);
        if (options != null) {
            request = request.apply(options);
        }
        if (listener != null) {
            request = request.listener(listener);
        }
        // into(view) starts the load; Glide replaces any earlier load into the same view.
        request.into(view);
    }

    public static void load(Context context, ImageView view, String url, RequestOptions options) {
        load(context, view, url, options, null);
    }

    public static void loadImage(Context context, ImageView view, String url, RequestOptions options) {
        load(context, view, url, options, null);
    }

    public static void loadImage(Context context, ImageView view, String url, int placeholder) {
        // The one id is used for both, so 0 gives neither a placeholder nor an error picture.
        load(context, view, url, options(placeholder, placeholder), null);
    }

    public static void loadImage(Context context, ImageView view, String url, int placeholder, int error) {
        load(context, view, url, options(placeholder, error), null);
    }

    public static void loadImageWithError(Context context, ImageView view, String url, int placeholder, int error) {
        loadImage(context, view, url, placeholder, error);
    }

    public static void loadImageWithDefault(Context context, ImageView view, String url, int placeholder) {
        loadImage(context, view, url, placeholder);
    }

    public static void loadImageWithPlaceholder(Context context, ImageView view, String url, int placeholder) {
        loadImage(context, view, url, placeholder);
    }

    public static void loadWithPlaceholder(Context context, ImageView view, String url, int placeholder) {
        loadImage(context, view, url, placeholder);
    }

    public static void loadImageWithOptions(Context context, ImageView view, String url, RequestOptions options) {
        load(context, view, url, options, null);
    }

    public static void loadWithOptions(Context context, ImageView view, String url, RequestOptions options) {
        load(context, view, url, options, null);
    }
}
