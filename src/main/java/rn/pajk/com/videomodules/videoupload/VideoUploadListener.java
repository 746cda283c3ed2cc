/*
 * Callbacks are keyed by the video path, not a request id; progress is percent divided by 100, so
 * 0 to 100 arrives as 0 to 1.
 */
package rn.pajk.com.videomodules.videoupload;

/**
 * Told how a video upload goes; every listener hears every video.
 */
public interface VideoUploadListener {

    void onStart(String videoPath);

    void onSuccess(String videoPath, String url);

    void onProgress(String videoPath, float progress);

    void onFailure(String videoPath, int errorCode, String msg);
}
