/*
 * Exposes image and video uploads to React Native JavaScript as methods that return promises. Each
 * upload call gets a generated callback id, and its promise is stored under that id in a shared
 * map. Image results come back through this module's own UploadListener methods, which find the
 * promise by the id carried in the UploadResult. Each video upload instead registers its own
 * listener, which matches events by file path. Upload outcomes resolve as JSON strings whose
 * status is success or failed, and only a JSONException rejects. The image listener is attached in
 * initialize and detached, with the map cleared, when the catalyst instance is destroyed.
 */
package rn.pajk.com.videomodules.nativemodules;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.ixrovo.support.logger.PajkLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rn.pajk.com.videomodules.imageupload.ImageUploadManager;
import rn.pajk.com.videomodules.imageupload.UploadListener;
import rn.pajk.com.videomodules.imageupload.UploadResult;
import rn.pajk.com.videomodules.videoupload.VideoUploadListener;
import rn.pajk.com.videomodules.videoupload.VideoUploadManager;

public class ReactUploadFileModule extends ReactContextBaseJavaModule
        implements UploadListener<UploadResult> {
    /**
     * getName returns this string, so JavaScript reaches the module under this name through
     * NativeModules.
     */
    public static final String REACT_UPLOAD_FILE_MODULE = "PARDUploadFileManager";
    private static final String Tag = "ReactUploadFileModule";

    /**
     * Maps each callback id to the promise waiting for it. Entries are read with get and are never
     * removed one by one; the whole map is emptied only in onCatalystInstanceDestroy.
     */
    private final Map<String, Promise> promiseHolder = new HashMap<>();
    /**
     * Counter appended to every callback id, so two ids differ even when the random part repeats.
     */
    private long num = 0;
    private final ImageUploadManager imageUploadManager;
    private final VideoUploadManager videoUploadManager;

    public ReactUploadFileModule(ReactApplicationContext reactContext) {
        super(reactContext);
        imageUploadManager = new ImageUploadManager(reactContext);
        videoUploadManager = new VideoUploadManager(reactContext);
    }

    /**
     * Builds a random number from 0 to 2000000000 and appends the incremented counter. For
     * example, a random value of 0.5 and a counter of 3 give "1000000000" + "3" = "10000000003".
     * The catch branch falls back to the counter alone.
     */
    private String getCallBackId(){
        try {
            num += 1;
            return Long.toString(Math.round(Math.random() * 2000000000))
                    + num;
        } catch (Exception e) {
            return Long.toString(num);
        }
    }

    @ReactMethod
    public void uploadImageToPublic(String imagePath, Promise requestPromise) {
        PajkLogger.info(Tag, "[RN run] uploadImageToPublic:" + imagePath);
        final String callBackId = getCallBackId();
        // The promise must be stored before upload starts, so that a quick callback can already
        // find it.
        promiseHolder.put(callBackId, requestPromise);

        // The image callbacks look the promise up by uploadResult.callBackId, so this id is the
        // only link between the request and its result.
        imageUploadManager.upload(imagePath, callBackId);
    }

    @ReactMethod
    public void cancelUploadingVideo(String videoPath, Promise requestPromise) {
        PajkLogger.info(Tag, "[RN run] cancelUploadingVideo:" + videoPath);
        // Cancels, then resolves requestPromise so the caller is not left waiting.
        videoUploadManager.cancelUpload(videoPath);
        requestPromise.resolve(null);
    }

    @ReactMethod
    public void uploadVideoToWCCDN(String videoPath, Promise requestPromise) {
        PajkLogger.info(Tag, "[RN run] uploadVideoToWCCDN:" + videoPath);

        final String callBackId = getCallBackId();
        promiseHolder.put(callBackId, requestPromise);
        // Captured for the anonymous listener, which uses it to ignore events for other video
        // files.
        final String uploadPath = videoPath;

        videoUploadManager.addUploadListener(new VideoUploadListener() {
            @Override
            public void onStart(String videoPath) {

            }

            @Override
            public void onSuccess(String videoPath, String url) {
                // The listener receives events for every upload on the shared manager, so it acts
                // only when the reported path equals the one this call started.
                if (!TextUtils.equals(uploadPath, videoPath))
                    return;
                Promise promise = promiseHolder.get(callBackId);
                if(promise == null)
                    return;
                String httpsUrl;
                if(url.startsWith("http"))
                    httpsUrl = url;
                else
                    httpsUrl = "https://"+url;
                try {
                    JSONObject resultJsonObject = new JSONObject();
                    resultJsonObject.put("status", "success");
                    resultJsonObject.put("videoUrl", httpsUrl);

                    String resultString = resultJsonObject.toString();
                    PajkLogger.info(Tag, "[to RN] onSuccess:" + resultString);
                    promise.resolve(resultString);
                } catch (JSONException e) {
                    e.printStackTrace();
                    PajkLogger.error(Tag, "[to RN] onSuccess throw JSONException:" + videoPath);
                    promise.reject(videoPath, e);
                }
                // Unregisters once the promise is settled, so later events for the same path do
                // not reach a finished call.
                videoUploadManager.removeUploadListener(this);
            }

            @Override
            public void onProgress(String videoPath, float progress) {
                PajkLogger.info(Tag, "[to RN] onProgress:" + videoPath + " " + progress);
            }

            @Override
            public void onFailure(String videoPath, int errorCode, String msg) {
                if (!TextUtils.equals(uploadPath, videoPath))
                    return;
                Promise promise = promiseHolder.get(callBackId);
                if(promise == null)
                    return;
                try {
                    JSONObject resultJsonObject = new JSONObject();
                    resultJsonObject.put("status", "failed");
                    resultJsonObject.put("msg", msg);

                    String resultString = resultJsonObject.toString();
                    PajkLogger.info(Tag, "[to RN] onSuccess:" + resultString);
                    promise.resolve(resultString);
                } catch (JSONException e) {
                    e.printStackTrace();
                    PajkLogger.error(Tag, "[to RN] onSuccess throw JSONException:" + videoPath);
                    promise.reject(videoPath, e);
                }
                videoUploadManager.removeUploadListener(this);
            }

        });

        // The listener is registered before the upload starts, so early success or failure events
        // are not missed.
        videoUploadManager.upload(videoPath);

    }

    @Override
    public void onSuccess(String imagePath, @NonNull UploadResult uploadResult) {
        // Resolves with the path, status, url, fileSize, imageWidth and imageHeight as a JSON
        // string. If no promise is stored under the id, it only logs.
        Promise promise = promiseHolder.get(uploadResult.callBackId);
        if (promise == null) {
            PajkLogger.error(Tag, "[to RN] onSuccess promise == null:" + imagePath);
            return;
        }
        try {
            JSONObject resultJsonObject = new JSONObject();
            resultJsonObject.put("path", imagePath);
            resultJsonObject.put("status", "success");
            resultJsonObject.put("url", uploadResult.url);
            resultJsonObject.put("fileSize", uploadResult.fileSize);
            resultJsonObject.put("imageWidth", uploadResult.imageWidth);
            resultJsonObject.put("imageHeight", uploadResult.imageHeight);

            String resultString = resultJsonObject.toString();
            PajkLogger.info(Tag, "[to RN] onSuccess:" + resultString);
            promise.resolve(resultString);
        } catch (JSONException e) {
            e.printStackTrace();
            PajkLogger.error(Tag, "[to RN] onSuccess throw JSONException:" + imagePath);
            promise.reject(imagePath, e);
        }
    }

    @Override
    public void onFailure(String imagePath, int errorCode, String msg, @NonNull UploadResult uploadResult) {
        // A failed upload still resolves the promise, with status "failed" and msg, so JavaScript
        // sees it as fulfilled and must check status.
        Promise promise = promiseHolder.get(uploadResult.callBackId);
        if (promise == null) {
            PajkLogger.error(Tag, "[to RN] onFailure promise == null:" + imagePath);
            return;
        }
        try {
            JSONObject resultJsonObject = new JSONObject();
            resultJsonObject.put("path", imagePath);
            resultJsonObject.put("status", "failed");
            resultJsonObject.put("msg", msg);

            String resultString = resultJsonObject.toString();
            PajkLogger.info(Tag, "[to RN] onFailure:" + resultString);
            promise.resolve(resultString);
        } catch (JSONException e) {
            e.printStackTrace();
            PajkLogger.error(Tag, "[to RN] onFailure throw JSONException:" + imagePath);
            promise.reject(imagePath, e);
        }
    }

    @Override
    public void onStart(String imagePath, @NonNull UploadResult uploadResult) {

    }

    @Override
    public void onProgress(String imagePath, @NonNull UploadResult progress) {

    }

    @Override
    public void initialize() {
        super.initialize();
        imageUploadManager.init();
        // Registration happens here rather than in the constructor, after the manager's init.
        imageUploadManager.addUploadListener(this);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Drops every pending promise, so any callback that arrives later finds null and only
        // logs.
        promiseHolder.clear();
        if (imageUploadManager != null) {
            imageUploadManager.removeUploadListener(this);
            imageUploadManager.release();
        }
    }

    @Override
    public String getName() {
        return REACT_UPLOAD_FILE_MODULE;
    }
}
