/*
 * Older React Native download bridge that builds KDownload objects directly with the context; it
 * is marked deprecated and emits the same JavaScript events with the same result codes. download
 * checks the request and starts a KDownload whose listener emits progress, success and failure
 * events tagged with callId. The downloads map lets pause, resume and cancel reach that KDownload.
 * initialize must run first, because the context is passed into every KDownload and used for
 * events and directory lookups. File existence is resolved locally by findLocalFile.
 */
package com.pingan.plugin.rn.download;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.ixrovo.reactnative.consult.kit.plugin.download.RNKDownload;
import com.ixrovo.reactnative.consult.kit.util.CatchReadableMapWrapper;
import com.pingan.kdownload.KDownload;
import com.pingan.kdownload.KDownloadData;
import com.pingan.kdownload.KDownloadListener;
import com.pingan.kres.KeepLocalSourceProvider;
import com.pingan.plugin.rn.util.EventEmitter;
import com.pingan.plugin.rn.util.ResultBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class RNKDownloadImpl implements RNKDownload {

    private ReactContext context;
    /**
     * Running downloads by callId; a repeated callId replaces the entry. Only success removes an
     * entry, so cancelled and failed downloads stay reachable by callId.
     */
    private Map<String, KDownload> downloads = new HashMap<>();

    @Override
    public void initialize(ReactContext context) {
        this.context = context;
    }

    @Override
    public void onDestroy(ReactContext context) {

    }

    @Override
    public void operation(ReactContext context, String type, Object... args) {

    }

    @Override
    public void download(ReadableMap data, Promise promise) {
        // The promise is always resolved: code 0 once the download is started, code 1 with a
        // message when callId is missing or an exception is thrown while building the request.
        int code = 1;
        String message = null;
        try {
            CatchReadableMapWrapper recordWrapper = new CatchReadableMapWrapper(data);
            String callId = getCallId(recordWrapper);
            if (!TextUtils.isEmpty(callId)) {
                KDownloadData kDownloadData = buildDownloadData(recordWrapper);
                doDownload(callId, kDownloadData);
                code = 0;
                message = null;
            } else {
                message = "callId is null";
            }

        } catch (Exception exception) {
            message = exception.getMessage();
        }
        promise.resolve(ResultBuilder.build(code,message));
    }

    private String getCallId(CatchReadableMapWrapper recordWrapper) {
        String callId = null;
        if(recordWrapper.hasKey("callId")) {
            callId = recordWrapper.getString("callId");
        }
        return callId;
    }

    /**
     * Only url is required here. descPath is optional and is passed to setType rather than set as
     * a download directory; fileName, md5 and extData stay null when absent.
     */
    private KDownloadData buildDownloadData(CatchReadableMapWrapper recordWrapper) {
        String url = null;
        if (recordWrapper.hasKey("url")) {
            url = recordWrapper.getString("url");
        }
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("download url is null");
        }

        String type = null;
        if (recordWrapper.hasKey("descPath")) {
            type = recordWrapper.getString("descPath");
        }

        String name = null;
        if (recordWrapper.hasKey("fileName")) {
            name = recordWrapper.getString("fileName");
        }

        String md5 = null;
        if (recordWrapper.hasKey("md5")) {
            md5 = recordWrapper.getString("md5");
        }

        String extData = null;
        if (recordWrapper.hasKey("extData")) {
            extData = recordWrapper.getString("extData");
        }

        return KDownloadData.create(url)
                .setType(type)
                .setName(name)
                .setMd5(md5)
                .setExtData(extData);

    }

    /**
     * The listener reports success with id, path and data as separate arguments and progress as
     * int byte counts; these are forwarded in the order the fire methods expect.
     */
    private void doDownload(final String callId, KDownloadData kDownloadData) {
        KDownload kDownload = new KDownload(context, kDownloadData, new KDownloadListener() {
            @Override
            public void onSuccess(String downloadId, String path, KDownloadData kDownloadData) {
                // Removing the entry before the event means the callId can be reused once success
                // is reported.
                downloads.remove(callId);
                fireDownloadComplete(callId, downloadId, kDownloadData, path);
            }

            @Override
            public void onFailure(KDownloadData kDownloadData, String error) {
                fireDownloadFailed(callId, error);
            }

            @Override
            public void onProgress(int total, int written) {
                fireDownloadProgress(callId, total, written);
            }
        });
        downloads.put(callId, kDownload);
        kDownload.start();
    }


    private void fireDownloadProgress(String callId, int total, int written){
        WritableMap result = Arguments.createMap();
        result.putString("callId", callId);
        result.putDouble("totalBytesWritten", written);
        result.putDouble("totalBytesExpectedToWrite", total);
        // Same percent formula as with long counts, e.g. 300 of 1200 gives 25.0. The int counts
        // limit reported sizes to Integer.MAX_VALUE bytes.
        result.putDouble("progress", written * 100.0F / total);
        EventEmitter.emit(context, "downloadFileProgress", result);
    }

    private void fireDownloadFailed(String callId, String errorMsg) {
        WritableMap result = Arguments.createMap();
        result.putString("callId", callId);
        result.putString("error", errorMsg);
        EventEmitter.emit(context, "downloadFileFail", result);
    }

    private void fireDownloadComplete(String callId, String downloadId, KDownloadData kDownloadData, String filePath) {

        WritableMap result = Arguments.createMap();
        result.putString("callId", callId);
        result.putString("filePath", filePath);
        result.putString("downloadId", downloadId);
        // extData becomes an empty string when absent, so the event always carries a string.
        result.putString("extData", kDownloadData.getExtData()!=null?kDownloadData.getExtData().toString():"");
        EventEmitter.emit(context, "downloadFileSuccess", result);
    }


    /**
     * Returns the external directory, optionally under path, as an absolute path; exceptions,
     * including one from a null directory, reject the promise.
     */
    @Override
    public void getDownloadPath(ReadableMap data, Promise promise) {
        try {
            CatchReadableMapWrapper recordWrapper = new CatchReadableMapWrapper(data);
            String dir = null;
            if (recordWrapper.hasKey("path")) {
                dir = recordWrapper.getString("path");
            }
            File filePath = KeepLocalSourceProvider.getExternalDir(context, dir);
            WritableMap result = new WritableNativeMap();
            result.putString("dirPath", filePath.getAbsolutePath());
            promise.resolve(result);
        } catch (Exception e) {
            promise.reject("获取地址出错", e);
        }
    }


    @Override
    public void pause(String callId, Promise promise) {
        if (downloads.get(callId) != null) {
            downloads.get(callId).pause();
            promise.resolve(ResultBuilder.build(0));
        } else {
            promise.resolve(ResultBuilder.build(1, "Download with callId:" + callId + " is not exist"));
        }

    }

    /**
     * Cancels without removing the entry, so a later resume or pause with the same callId still
     * reaches this KDownload and resolves code 0.
     */
    @Override
    public void cancel(String callId, Promise promise) {
        if (downloads.get(callId) != null) {
            downloads.get(callId).cancel();
            promise.resolve(ResultBuilder.build(0));
        } else {
            promise.resolve(ResultBuilder.build(1, "Download with callId:" + callId + " is not exist"));
        }
    }

    @Override
    public void resume(String callId, Promise promise) {
        if (downloads.get(callId) != null) {
            downloads.get(callId).resume();
            promise.resolve(ResultBuilder.build(0));
        } else {
            promise.resolve(ResultBuilder.build(1, "Download with callId:" + callId + " is not exist"));
        }
    }

    /**
     * Resolves code 0 when findLocalFile finds the path, code 1 otherwise. fileType is added only
     * when the path is found: 1 for a path that is not a regular file, such as a directory, and 0
     * for a plain file.
     */
    @Override
    public void isDownloadFileExists(String fileUrl, Promise promise) {

        File file = findLocalFile(fileUrl);
        boolean isFile = file !=null;
        WritableMap map = ResultBuilder.build(isFile?0:1);
        if(isFile)
            map.putInt("fileType", !file.isFile() ?1:0);
        promise.resolve(map);
    }

    @Override
    public void isDownloadFileListExists(ReadableMap map, Promise promise) {

    }

    /**
     * Looks up url first as a path on its own, then relative to the external directory; e.g.
     * a/b.js is tried as a relative path first and then as externalDir/a/b.js. Returns null for an
     * empty url or when neither exists.
     */
    private File findLocalFile(String url) {
        File jsFile = null;
        if (TextUtils.isEmpty(url)) {
            return jsFile;
        }
        if (url != null) {
            File file = new File(url);
            if (file != null && file.exists()) {
                jsFile = file;
            } else {
                File externalFilesDir = KeepLocalSourceProvider.getExternalDir(context);
                if (externalFilesDir != null) {
                    file = new File(externalFilesDir, url);
                    if (file != null && file.exists()) {
                        jsFile = file;
                    }
                }
            }
        }
        return jsFile;
    }
}
