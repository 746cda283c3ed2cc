/*
 * A single shared loader in which every public variant funnels into load, passing placeholder 0.
 * load skips a null view or a finishing activity and clears or fills the view when the URL is
 * empty. Otherwise it builds one Glide request with an optional placeholder and error drawable and
 * an optional cross-fade.
 */
package com.pingan.papd.hmp.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.drawable.Drawable;

/**
 * Loads the home floors' pictures into their views (Glide); with fade the picture fades in.
 */
public class DelegateImageLoader {

    private static final DelegateImageLoader INSTANCE = new DelegateImageLoader();

    public static DelegateImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadImage(Context context, String url, ImageView view) {
        load(context, url, view, 0, false);
    }

    public void loadImage(Context context, String url, ImageView view, boolean fade) {
        load(context, url, view, 0, fade);
    }

    public void displayImage(Context context, String url, ImageView view) {
        load(context, url, view, 0, false);
    }

    /** placeholder 0 = none; it also stands for a picture that fails to load. */
    public void load(Context context, String url, ImageView view, int placeholder, boolean fade) {
        if (view == null) {
            return;
        }
        if (context == null) {
            // Falls back to the view's own context, which also feeds the finishing check below.
            context = view.getContext();
        }
        // Returning here leaves the view as it was while its activity is finishing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (placeholder != 0) {
                view.setImageResource(placeholder);
            } else {
                // With no URL and no placeholder, the view is emptied so it does not keep the
                // previous picture.
                view.setImageDrawable(null);
            }
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        if (placeholder != 0) {
            request = request.apply(new RequestOptions().placeholder(placeholder).error(placeholder));
        }
        if (fade) {
            // Cross-fade applies only when fade is true; loadImage(context, url, view) and
            // displayImage never ask for it.
            request = request.transition(DrawableTransitionOptions.withCrossFade());
        }
        request.into(view);
    }
}
