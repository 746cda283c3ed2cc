/*
 * Uploads a video through ASyncApiRequest.uploadFile, with onStart given synchronously and
 * onProgress and the final result posted to the main looper. Cancelling works by path only:
 * cancelUpload marks the path, upload() clears any earlier mark and notifyResult consumes the mark
 * to drop the final callback. The request itself keeps running, and progress for a cancelled path
 * is still delivered. Listeners are held in a copy-on-write list and the marks in a concurrent
 * set, so both may change from any thread while a notification loop runs.
 */
package rn.pajk.com.videomodules.videoupload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.IOnFileProgressLisenter;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Model_FileGW_Upload;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Uploads videos through the file gateway and tells the listeners on the main thread; the answer
 * of a cancelled upload is dropped.
 */
public class VideoUploadManager {
    private final Context context;
    private final List<VideoUploadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * A mark is removed either by the next result for that path or when the same path is uploaded
     * again; a mark set for a path with no upload in flight stays until one of those happens.
     */
    private final Set<String> cancelled = ConcurrentHashMap.newKeySet();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public VideoUploadManager(Context context) {
        this.context = context;
    }

    public void addUploadListener(VideoUploadListener listener) {
        listeners.add(listener);
    }

    public void removeUploadListener(VideoUploadListener listener) {
        listeners.remove(listener);
    }

    public void cancelUpload(String videoPath) {
        cancelled.add(videoPath);
    }

    public void upload(final String videoPath) {
        if (videoPath != null) {
            // Clears a mark left by an earlier cancel so that this new attempt reports its result.
            cancelled.remove(videoPath);
        }
        // onStart fires before the file check, so a missing file still gets onStart and then
        // onFailure with code -1.
        for (VideoUploadListener listener : listeners) {
            listener.onStart(videoPath);
        }
        if (videoPath == null || !new File(videoPath).isFile()) {
            notifyResult(videoPath, -1, "file not found", null);
            return;
        }
        ASyncApiRequest.uploadFile(videoPath, null, new IOnFileProgressLisenter() {
            @Override
            public void onProgress(final int percent) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (VideoUploadListener listener : listeners) {
                            // The percent is turned into a fraction, e.g. 45 becomes 0.45; the
                            // cancel marks are not consulted here.
                            listener.onProgress(videoPath, percent / 100f);
                        }
                    }
                });
            }

            @Override
            public void onFinish(String filePath) {
            }
        }, new JkCallback<Model_FileGW_Upload>() {
            @Override
            public void onComplete(int code, Model_FileGW_Upload data) {
                // Success needs code 0 and a non-null url; anything else, including code 0 without
                // a url, reports the gateway's code as a failure.
                if (code == 0 && data != null && data.url != null) {
                    notifyResult(videoPath, 0, null, data.url);
                } else {
                    notifyResult(videoPath, code, "upload failed: " + code, null);
                }
            }
        });
    }

    private void notifyResult(final String videoPath, final int code, final String msg, final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // remove() both tests and clears the mark, so a cancelled path drops exactly one
                // result. A null path (file not found) skips the check and is always reported.
                if (videoPath != null && cancelled.remove(videoPath)) {
                    return;
                }
                for (VideoUploadListener listener : listeners) {
                    // A non-null url means success, and code and msg are then ignored; a null url
                    // means failure.
                    if (url != null) {
                        listener.onSuccess(videoPath, url);
                    } else {
                        listener.onFailure(videoPath, code, msg);
                    }
                }
            }
        });
    }
}
