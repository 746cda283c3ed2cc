/*
 * Default image loader built on Glide, which PicManager falls back to when no custom loader is
 * set. Each method starts one Glide request tied to the given context and loads the result into
 * the ImageView. Only the URL variant reports its outcome, through an optional IPicCallBack.
 */
package com.pingan.anydoor.sdk.module.pic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pingan.anydoor.library.http.config.ServerAddress;

import java.io.File;

public class RymPicProxy implements IPAAnydoorPic {

    @Override
    public void loadPic(Context context, String url, final ImageView imageView, final IPicCallBack picCallBack) {
        try {
            // The URL goes through ServerAddress.rewrite before Glide sees it; the listener only
            // observes the load, so a null callback just means no notification.
            Glide.with(context).load(ServerAddress.rewrite(url)).listener(new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (picCallBack != null) {
                        picCallBack.onPicLoadFaild();
                    }
                    // Returning false lets Glide finish the failure itself, so any error
                    // placeholder is still shown.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (picCallBack != null) {
                        picCallBack.onPicLoadSuccess(resource);
                    }
                    // Returning false lets Glide still set the drawable on the view after the
                    // callback runs.
                    return false;
                }
            }).into(imageView);
        } catch (Exception e) {
        }
    }

    @Override
    public void loadPic(Context context, Integer resId, ImageView imageView) {
        try {
            Glide.with(context).load(resId).into(imageView);
        } catch (Exception e) {
        }
    }

    @Override
    public void loadFilePic(Context context, File file, ImageView imageView) {
        try {
            // asGif makes Glide decode the file as an animated GIF rather than as a still image.
            Glide.with(context).asGif().load(file).into(imageView);
        } catch (Exception e) {
        }
    }
}
