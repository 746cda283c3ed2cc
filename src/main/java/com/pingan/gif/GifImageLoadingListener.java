/*
 * Receives, on the main thread from GifImageLoaderUtils.loadImage, the decoded GIF or the failure
 * for an address.
 */
package com.pingan.gif;

import android.graphics.drawable.Drawable;

/**
 * Told, on the main thread, whether a GIF could be loaded.
 */
public interface GifImageLoadingListener {
    void onLoadingComplete(String imageUri, Drawable drawable);

    void onLoadingFailed(String imageUri);
}
