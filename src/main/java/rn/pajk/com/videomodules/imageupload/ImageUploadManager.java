/*
 * Uploads one image file per upload() call and reports it to every registered listener. onStart
 * runs on the calling thread, before any check. The image's bounds and local length are then read
 * into a fresh UploadResult, and ASyncApiRequest.uploadFileWithFlag sends the file. Its callback
 * fills in the url and the gateway's size and then ends in exactly one onSuccess or onFailure.
 * Those final callbacks go through post(), so they reach the main looper only after init() has
 * been called; before that they run on whatever thread produced them. The listener list is
 * copy-on-write, so a listener may add or remove listeners while being notified.
 */
package rn.pajk.com.videomodules.imageupload;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Model_FileGW_Upload;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Uploads images as public files through the file gateway and tells the listeners on the main
 * thread.
 */
public class ImageUploadManager {
    private final Context context;
    private final List<UploadListener<UploadResult>> listeners = new CopyOnWriteArrayList<>();
    /**
     * Stays null until init(); while it is null, post() runs callbacks inline on the calling
     * thread, which for a gateway answer may not be the main thread.
     */
    private Handler handler;

    public ImageUploadManager(Context context) {
        this.context = context;
    }

    public void init() {
        handler = new Handler(Looper.getMainLooper());
    }

    public void release() {
        // Only the listeners are dropped and the handler stays set, so an upload still in flight
        // completes but reaches no one.
        listeners.clear();
    }

    public void addUploadListener(UploadListener<UploadResult> listener) {
        listeners.add(listener);
    }

    public void removeUploadListener(UploadListener<UploadResult> listener) {
        listeners.remove(listener);
    }

    public void upload(final String imagePath, String callBackId) {
        final UploadResult result = new UploadResult(callBackId);
        // onStart is called synchronously and before the path is checked, so even a null or
        // missing path gets onStart followed by onFailure.
        for (UploadListener<UploadResult> listener : listeners) {
            listener.onStart(imagePath, result);
        }
        File file = imagePath == null ? null : new File(imagePath);
        // A null path, a directory or a missing file fails with code -1 without contacting the
        // gateway.
        if (file == null || !file.isFile()) {
            notifyFailure(imagePath, -1, "file not found", result);
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only the header is read and no pixels are allocated; for a file
        // BitmapFactory can't decode, outWidth and outHeight are left at -1 and the upload still
        // goes ahead.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        result.imageWidth = options.outWidth;
        result.imageHeight = options.outHeight;
        // The local length is filled first and only replaced below when the gateway reports a
        // positive size.
        result.fileSize = file.length();
        ASyncApiRequest.uploadFileWithFlag(imagePath, "true", false, new JkCallback<Model_FileGW_Upload>() {
            @Override
            public void onComplete(int code, Model_FileGW_Upload data) {
                // Success needs code 0 and a non-null url; code 0 without a url still goes to
                // onFailure with code 0.
                if (code == 0 && data != null && data.url != null) {
                    result.url = data.url;
                    // A size of zero or less from the gateway keeps the local length, e.g. local
                    // 20480 and reported 0 leaves 20480.
                    if (data.size > 0) {
                        result.fileSize = data.size;
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            for (UploadListener<UploadResult> listener : listeners) {
                                listener.onSuccess(imagePath, result);
                            }
                        }
                    });
                } else {
                    notifyFailure(imagePath, code, "upload failed: " + code, result);
                }
            }
        });
    }

    /**
     * The same UploadResult given to onStart is passed here, so listeners can match a failure to
     * its start by callBackId.
     */
    private void notifyFailure(final String imagePath, final int code, final String msg, final UploadResult result) {
        post(new Runnable() {
            @Override
            public void run() {
                for (UploadListener<UploadResult> listener : listeners) {
                    listener.onFailure(imagePath, code, msg, result);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        if (handler == null) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
