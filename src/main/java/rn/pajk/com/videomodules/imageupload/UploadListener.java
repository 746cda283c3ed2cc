/*
 * Each upload hands the same T instance to all its callbacks, so fields set before an earlier call
 * are visible in later ones.
 */
package rn.pajk.com.videomodules.imageupload;

/**
 * Told how each upload of a file goes; T carries the upload's own data.
 */
public interface UploadListener<T> {

    void onStart(String path, T result);

    void onProgress(String path, T progress);

    void onSuccess(String path, T result);

    void onFailure(String path, int errorCode, String msg, T result);
}
