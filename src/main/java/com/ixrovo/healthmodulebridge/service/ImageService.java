/*
 * Declares the image operations the module needs: showing remote, local, circular and GIF images
 * in ImageView widgets, fetching images with progress reported to listeners, saving a download to
 * a File, uploading a File, and reading an image server address. Results come back either as
 * return values or through the three nested callback interfaces. DEFAULT implements every method
 * with no side effect and calls no listener, so a caller that waits on a callback never receives
 * one while it is installed.
 */
package com.ixrovo.healthmodulebridge.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.ixrovo.healthmodulebridge.model.DisplayImageConfig;

import java.io.File;

public interface ImageService {

    /**
     * Each void method here returns at once without touching the ImageView or the listener.
     * downloadGif returns an empty string, while downloadBitmapFromWeb and getTFSImageUrl return
     * null. A null check alone does not cover the first, and calling isEmpty alone throws on the
     * other two.
     */
    ImageService DEFAULT = new ImageService() {
        @Override
        public void displayImage(Context context, ImageView imageView, String imageUri, String fileName, int default_drawable_id) {
        }

        @Override
        public void loadImage(Context context, String imageUri, String fileName, ImageLoadingListener listener) {
        }

        @Override
        public void loadImage(Context context, final String imageUri, final String fileName,
                              DisplayImageConfig displayImageConfig,
                              final ImageLoadingListener listener) {
        }

        @Override
        public void loadImage(Context context, ImageView imageView, String imageUri, String fileName, int default_drawable_id,
                              ImageLoadingListener listener) {

        }

        @Override
        public void loadCircleImage(Context context, ImageView imageView, String imageUri, String fileName, int default_drawable_id,
                                    ImageLoadingListener listener) {

        }

        @Override
        public void displayGifImage(Context context, ImageView imageView, String imageUri, String fileName, int default_drawable_id) {
        }

        @Override
        public String downloadGif(Context context, String imageUri, GifImageLoadingListener listener) {
            return "";
        }

        @Override
        public void loadLocalImage(Context context, ImageView imageView, String path) {
        }

        @Override
        public File downloadBitmapFromWeb(String imageUri, String dirPath, String fileName, boolean forceRefresh) {
            return null;
        }

        @Override
        public void uploadImage2Private(File file, ImageUploadCallback imageUploadCallback) {

        }

        @Override
        public void uploadImage2Public(File file, ImageUploadCallback imageUploadCallback) {

        }

        // ContextHelper copies this value into its static mImageUrl when that class is
        // initialized. If DEFAULT is installed at that moment, the field starts out as null.
        @Override
        public String getTFSImageUrl() {
            return null;
        }
    };

    void displayImage(Context context, ImageView imageView, String imageUri, String fileName, int default_drawable_id);

    void loadImage(Context context, String imageUri, String fileName, ImageLoadingListener listener);

    void loadImage(Context context, String imageUri, String fileName, DisplayImageConfig displayImageConfig,
                   ImageLoadingListener
                   listener);

    void loadImage(Context context, ImageView imageView, String imageUri, String fileName, int default_drawable_id, ImageLoadingListener listener);

    void loadCircleImage(Context context, ImageView imageView, String imageUri, String fileName, int default_drawable_id, ImageLoadingListener listener);

    void displayGifImage(Context context, ImageView imageView, String imageUri, String fileName, int default_drawable_id);

    String downloadGif(Context context, String imageUri, GifImageLoadingListener listener);

    void loadLocalImage(Context context, ImageView imageView, String path);

    File downloadBitmapFromWeb(String imageUri, String dirPath, String fileName, boolean forceRefresh);

    void uploadImage2Private(File file, ImageUploadCallback imageUploadCallback);

    void uploadImage2Public(File file, ImageUploadCallback imageUploadCallback);

    String getTFSImageUrl();

    /**
     * Upload outcome: onNextAccept receives a String result, and onErrorAccept receives the
     * Throwable.
     */
    public interface ImageUploadCallback {
        void onErrorAccept(Throwable throwable);

        void onNextAccept(String s);
    }

    /**
     * Reports by URI only and hands over a Drawable, not a Bitmap. Unlike ImageLoadingListener, it
     * passes no View, error code or cause.
     */
    public interface GifImageLoadingListener {
        void onLoadingCancelled(String imageUri);

        void onLoadingComplete(String imageUri, Drawable drawable);

        void onLoadingFailed(String imageUri);

        void onLoadingStarted(String imageUri);
    }

    /**
     * Each event carries the URI and the target View; onLoadingFailed also adds an int error code
     * and the Throwable cause.
     */
    public interface ImageLoadingListener {
        void onLoadingCancelled(String imageUri, View view);

        void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

        void onLoadingFailed(String imageUri, View view, int errorCode, Throwable cause);

        void onLoadingStarted(String imageUri, View view);
    }
}
