/*
 * Each ImageService call is passed to one of three helpers. The general image loader handles still
 * images, with options built by options and listeners adapted by wrap. The GIF helpers handle
 * animated images, and the upload wrapper sends files. downloadBitmapFromWeb alone fetches
 * directly over OkHttp and writes to disk, and the one HTTP client is the only state shared
 * between calls.
 */
package com.ixrovo.goodfit.run.moduleservice.serviceimp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkConfigManager;
import com.ixrovo.healthmodulebridge.model.DisplayImageConfig;
import com.ixrovo.healthmodulebridge.service.ImageService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.pingan.api.response.FileGWResponse;
import com.pingan.gif.DownLoadGif;
import com.pingan.gif.GifDownLoadListener;
import com.pingan.gif.GifImageLoaderUtils;
import com.pingan.repository.upload.UploadServiceWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import pl.droidsonroids.gif.GifDrawable;

/**
 * Images through the app's image loader, GIFs through its GIF loader, uploads through the file
 * gateway.
 */
public class ImageServiceImp implements ImageService {
    /**
     * One client serves every download, so OkHttp's connection pool and threads are shared rather
     * than rebuilt per call.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    private static DisplayImageOptions options(int drawableId, boolean circle) {
        // Memory and disk caching are always on, for every call.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true);
        // 0 means no placeholder; otherwise the same drawable stands in for loading, an empty URI
        // and a failure.
        if (drawableId != 0) {
            builder.showImageOnLoading(drawableId).showImageForEmptyUri(drawableId).showImageOnFail(drawableId);
        }
        if (circle) {
            builder.displayer(new CircleBitmapDisplayer());
        }
        return builder.build();
    }

    private static com.nostra13.universalimageloader.core.listener.ImageLoadingListener wrap(final ImageLoadingListener listener) {
        if (listener == null) {
            // A null listener maps to null, so the loader gets no callbacks rather than a wrapper
            // around nothing.
            return null;
        }
        return new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                listener.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // The failure type is passed as its enum ordinal, so its meaning follows the order
                // of the loader's FailType constants.
                listener.onLoadingFailed(imageUri, view, failReason.getType().ordinal(), failReason.getCause());
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onLoadingComplete(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                listener.onLoadingCancelled(imageUri, view);
            }
        };
    }

    @Override
    public void displayImage(Context context, ImageView imageView, String imageUri, String fileName, int default_drawable_id) {
        ImageLoaderUtil.getImageLoader(context).displayImage(imageUri, imageView, options(default_drawable_id, false));
    }

    @Override
    public void loadImage(Context context, String imageUri, String fileName, ImageLoadingListener listener) {
        ImageLoaderUtil.getImageLoader(context).loadImage(imageUri, options(0, false), wrap(listener));
    }

    @Override
    public void loadImage(Context context, String imageUri, String fileName, DisplayImageConfig displayImageConfig,
                          ImageLoadingListener listener) {
        ImageSize size = null;
        // adjustScreenSize targets the screen's pixel size: on a 1080×1920 display the loader aims
        // for ImageSize(1080, 1920). Otherwise size stays null and the loader picks its own.
        if (displayImageConfig != null && displayImageConfig.adjustScreenSize) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            size = new ImageSize(metrics.widthPixels, metrics.heightPixels);
        }
        ImageLoaderUtil.getImageLoader(context).loadImage(imageUri, size, options(0, false), wrap(listener));
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String imageUri, String fileName, int default_drawable_id,
                          ImageLoadingListener listener) {
        ImageLoaderUtil.getImageLoader(context).displayImage(imageUri, imageView, options(default_drawable_id, false), wrap(listener));
    }

    @Override
    public void loadCircleImage(Context context, ImageView imageView, String imageUri, String fileName, int default_drawable_id,
                                ImageLoadingListener listener) {
        ImageLoaderUtil.getImageLoader(context).displayImage(imageUri, imageView, options(default_drawable_id, true), wrap(listener));
    }

    @Override
    public void displayGifImage(Context context, final ImageView imageView, String imageUri, String fileName, int default_drawable_id) {
        // The placeholder is set at once, and on success the loaded drawable replaces it. A
        // failure leaves the placeholder in place, or the view's earlier image when the id is 0.
        if (default_drawable_id != 0) {
            imageView.setImageResource(default_drawable_id);
        }
        GifImageLoaderUtils.getInstance(context).loadImage(imageUri, new com.pingan.gif.GifImageLoadingListener() {
            @Override
            public void onLoadingComplete(String uri, Drawable drawable) {
                imageView.setImageDrawable(drawable);
            }

            @Override
            public void onLoadingFailed(String uri) {
            }
        });
    }

    @Override
    public String downloadGif(Context context, String imageUri, final GifImageLoadingListener listener) {
        // Returns what the GIF downloader returns; each event is forwarded only when a listener
        // was given.
        return DownLoadGif.getInstance(context).download(imageUri, new GifDownLoadListener() {
            @Override
            public void onDownloadStarted(String url) {
                if (listener != null) {
                    listener.onLoadingStarted(url);
                }
            }

            @Override
            public void onDownloadComplete(String url, View parent, GifDrawable gifDrawable) {
                if (listener != null) {
                    listener.onLoadingComplete(url, gifDrawable);
                }
            }

            @Override
            public void onDownloadFailed(String url) {
                if (listener != null) {
                    listener.onLoadingFailed(url);
                }
            }
        });
    }

    @Override
    public void loadLocalImage(Context context, ImageView imageView, String path) {
        ImageLoaderUtil.loadLocalImage(imageView, path);
    }

    @Override
    public File downloadBitmapFromWeb(String imageUri, String dirPath, String fileName, boolean forceRefresh) {
        File file = new File(dirPath, fileName);
        // A file already on disk is returned without a request unless forceRefresh is set.
        if (file.exists() && !forceRefresh) {
            return file;
        }
        file.getParentFile().mkdirs();
        // execute blocks the calling thread, and Android refuses network work on the main thread,
        // so this must be called from a background thread.
        try (Response response = HTTP.newCall(new Request.Builder().url(imageUri).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                // A failed or empty response returns null before the file is opened, so an older
                // copy kept under forceRefresh stays untouched.
                return null;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                // read gives -1 at the end of the stream and, with a non-empty buffer, never gives
                // 0, so the > 0 test ends the loop only at the end.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return file;
        } catch (Exception e) {
            // Any exception, including a write that fails halfway, deletes the file, so no partial
            // image is left behind for the exists check to return later.
            file.delete();
            return null;
        }
    }

    @Override
    public void uploadImage2Private(File file, ImageUploadCallback imageUploadCallback) {
        // The file goes up as a one-path array, and the URL of the first response entry is passed
        // on.
        subscribe(UploadServiceWrapper.uploadPrivateImages(new String[]{file.getAbsolutePath()})
                .map((List<FileGWResponse> list) -> list.get(0).url), imageUploadCallback);
    }

    @Override
    public void uploadImage2Public(File file, ImageUploadCallback imageUploadCallback) {
        subscribe(UploadServiceWrapper.uploadImage(file), imageUploadCallback);
    }

    private static void subscribe(Observable<String> upload, final ImageUploadCallback callback) {
        // No scheduler is set, so callbacks run on whatever thread the upload observable uses. The
        // Disposable is dropped, so an upload can't be cancelled from here.
        upload.subscribe(callback::onNextAccept, callback::onErrorAccept);
    }

    @Override
    public String getTFSImageUrl() {
        HttpUrl url = HttpUrl.parse(JkConfigManager.getInstance().getAppId());
        // The scheme and host of the parsed app id are kept and its path is dropped. The port is
        // always written, with HttpUrl filling in the scheme's default (443 for https) when none
        // is given. An unparsable value gives an empty string.
        return url == null ? "" : url.scheme() + "://" + url.host() + ":" + url.port() + "/download/v2/";
    }
}
