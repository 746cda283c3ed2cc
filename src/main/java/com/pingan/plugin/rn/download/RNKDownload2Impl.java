/*
 * Bridges React Native download requests to the KDownloadManager engine and reports results back
 * to JavaScript. download checks the request map, builds a KDownloadData and starts an IKDownload.
 * That download's listener turns progress, success and failure into downloadFileProgress,
 * downloadFileSuccess and downloadFileFail events tagged with the caller's callId. The downloads
 * map, keyed by callId, is the shared state that lets pause, resume and cancel reach a running
 * download; success and cancel remove the entry. initialize must run first, because the events,
 * the path lookup and the file checks all use the stored context.
 */
package com.pingan.plugin.rn.download;

import android.text.TextUtils;
import android.util.Pair;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.ixrovo.reactnative.consult.kit.plugin.download.RNKDownload;
import com.ixrovo.reactnative.consult.kit.util.CatchReadableMapWrapper;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.kdownload.IKDownload;
import com.pingan.kdownload.KDownloadData;
import com.pingan.kdownload.KDownloadListener2;
import com.pingan.kdownload.KDownloadManager;
import com.pingan.kdownload.KDownloadResultData;
import com.pingan.kres.KeepLocalSourceProvider;
import com.pingan.plugin.rn.util.EventEmitter;
import com.pingan.plugin.rn.util.ResultBuilder;
import com.pingan.utils.GsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rn层调用Native层下载
 */
public class RNKDownload2Impl implements RNKDownload {
    /**
     * Set by initialize and used as the event target and as the context for directory and file
     * lookups; it stays null until initialize runs.
     */
    private ReactContext context;
    /**
     * Live downloads keyed by the caller's callId. A second download with the same callId replaces
     * the entry, so pause, resume and cancel then reach only the newer one. Entries are removed on
     * success or cancel but not on failure, so a failed download can still be found by its callId.
     */
    private Map<String, IKDownload> downloads = new HashMap<>();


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

    /**
     * Starts one download per call and answers only whether it was started. Completion, failure
     * and progress arrive later as events carrying the same callId, so the JavaScript side must
     * supply a non-empty callId to match them.
     */
    @Override
    public void download(ReadableMap data, Promise promise) {
        PajkLogger.log("native_download","download download...");

        // The promise is always resolved, never rejected. Code 0 means the download was started;
        // code 1 comes with a reason, either a missing callId or the message of an exception
        // thrown while building the request, such as a missing url.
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

    /**
     * Returns null when callId is absent; download treats null and empty alike.
     */
    private String getCallId(CatchReadableMapWrapper recordWrapper) {
        String callId = null;
        if(recordWrapper.hasKey("callId")) {
            callId = recordWrapper.getString("callId");
        }
        return callId;
    }

    /**
     * Reads the request fields into a KDownloadData. url and descPath are required: a missing or
     * empty value throws a NullPointerException, and download passes its message back as the
     * result message with code 1. fileName, md5 and extData are optional and stay null when
     * absent. descPath becomes the download directory.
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
        if (TextUtils.isEmpty(type)) {
            throw new NullPointerException("download file desc path  is null");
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
                .setDownloadDir(type)
                .setName(name)
                .setMd5(md5)
                .setExtData(extData);

    }

    /**
     * The entry is stored in downloads before start is called, so it is already in place when the
     * download begins.
     */
    private void doDownload(final String callId, KDownloadData kDownloadData) {
        PajkLogger.log("native_download","download doDownload KDownloadData="+GsonUtil.toJson(kDownloadData)+"   callId="+callId);

        IKDownload kDownload = KDownloadManager.getInstance().newDownload(kDownloadData,
                new KDownloadListener2() {
                    @Override
                    public void onSuccess(KDownloadResultData downloadResult) {
                        // The entry is dropped before the event is emitted, so once success is
                        // reported the callId no longer controls anything and may be reused.
                        downloads.remove(callId);
                        fireDownloadComplete(callId,downloadResult.getDownloadId(),
                                downloadResult.getKDownloadData(),downloadResult.getFilePath());
                    }

                    @Override
                    public void onFailure(KDownloadResultData downloadResult) {
                        fireDownloadFailed(callId,downloadResult.getErrorMsg());
                    }

                    @Override
                    public void onProgress(long downloaded, long total) {
                        // The listener passes downloaded before total, while the fire method takes
                        // total first; the arguments are swapped here to match.
                        fireDownloadProgress(callId,total,downloaded);
                    }
                });
        downloads.put(callId, kDownload);
        kDownload.start();
    }


    private void fireDownloadProgress(String callId, long total, long downloaded){
        WritableMap result = Arguments.createMap();
        result.putString("callId", callId);
        // Byte counts go out as doubles because the bridge map has no long setter.
        result.putDouble("totalBytesWritten", downloaded);
        result.putDouble("totalBytesExpectedToWrite", total);
        // Percent as a float, e.g. 512 of 2048 bytes gives 512 * 100 / 2048 = 25.0; the 100.0F
        // literal forces floating-point division so partial progress is not truncated to 0.
        float progress = downloaded * 100.0F / total;
        result.putDouble("progress", progress);

        PajkLogger.log("native_download","download fireDownloadProgress progress="+progress +"   totalBytesWritten="+downloaded);

        EventEmitter.emit(context, "downloadFileProgress", result);
    }





    private void fireDownloadFailed(String callId, String errorMsg) {
        WritableMap result = Arguments.createMap();
        result.putString("callId", callId);
        result.putString("error", errorMsg);

        PajkLogger.log("native_download","download fireDownloadFailed callId="+callId );

        EventEmitter.emit(context, "downloadFileFail", result);
    }

    private void fireDownloadComplete(String callId, String downloadId, KDownloadData kDownloadData, String filePath) {

        WritableMap result = Arguments.createMap();
        result.putString("callId", callId);
        result.putString("filePath", filePath);
        result.putString("downloadId", downloadId);
        // extData is sent as an empty string when the download data carries none, so the
        // JavaScript side always receives a string.
        result.putString("extData", kDownloadData.getExtData()!=null?kDownloadData.getExtData().toString():"");

        PajkLogger.log("native_download","download fireDownloadComplete callId="+callId  +"  filePath="+filePath);


        EventEmitter.emit(context, "downloadFileSuccess", result);
    }


    /**
     * Resolves the absolute path of the external directory, optionally under the subdirectory
     * given as path. Any exception, including one from a null directory result, rejects the
     * promise instead.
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


    /**
     * Resolves code 0 when a download is registered under callId, otherwise code 1 with a message;
     * the download stays in the map so it can be resumed.
     */
    @Override
    public void pause(String callId, Promise promise) {
        PajkLogger.log("native_download","download pause callId="+callId );

        if (downloads.get(callId) != null) {
            downloads.get(callId).pause();
            promise.resolve(ResultBuilder.build(0));
        } else {
            promise.resolve(ResultBuilder.build(1, "Download with callId:" + callId + " is not exist"));
        }

    }

    /**
     * Cancels and forgets the download, so a later pause, resume or cancel with the same callId
     * resolves code 1.
     */
    @Override
    public void cancel(String callId, Promise promise) {
        PajkLogger.log("native_download","download cancel callId="+callId );
        if (downloads.get(callId) != null) {
            downloads.get(callId).cancel();
            downloads.remove(callId);
            promise.resolve(ResultBuilder.build(0));
        } else {
            promise.resolve(ResultBuilder.build(1, "Download with callId:" + callId + " is not exist"));
        }
    }

    /**
     * Only reaches downloads still in the map, so a download that already succeeded or was
     * cancelled cannot be resumed.
     */
    @Override
    public void resume(String callId, Promise promise) {
        PajkLogger.log("native_download","download resume callId="+callId );

        if (downloads.get(callId) != null) {
            downloads.get(callId).resume();
            promise.resolve(ResultBuilder.build(0));
        } else {
            promise.resolve(ResultBuilder.build(1, "Download with callId:" + callId + " is not exist"));
        }
    }

    /**
     * Asks RnFileExistsChecker about the url; a null pair means not found and yields code 1 with
     * no other fields.
     */
    @Override
    public void isDownloadFileExists(String fileUrl, Promise promise) {

        Pair<File, Integer> pair = RnFileExistsChecker.create(context).
                checkFileExists(fileUrl);
        boolean isFile = false;
        File firstFile = null;
        int pathNum = 0;
        WritableMap map = ResultBuilder.build(pair!=null?0:1);
        if(pair != null) {
            firstFile = pair.first;
            pathNum = pair.second;
            // isFile is true when the path is not a regular file, so fileType is 1 for such paths
            // and 0 for a plain file.
            isFile = !firstFile.isFile();

            map.putInt("fileType", isFile?1:0);
            // fileNum is the checker's count minus one, floored at 0: a count of 3 reports 2, a
            // count of 0 reports 0.
            map.putInt("fileNum", pathNum>0? (pathNum - 1) : 0);
        }


        PajkLogger.log("native_download","download isDownloadFileExists result="+ (map !=null?map.toString():""));

        promise.resolve(map);
    }

    /**
     * Resolves code 0 when every listed path exists, otherwise code 1 with notExists holding the
     * missing entries as returned by filterMissing.
     */
    @Override
    public void isDownloadFileListExists(ReadableMap map, Promise promise) {

        PajkLogger.log("native_download","download isDownloadFileListExists ...");

        List<String> fileUrls = new ArrayList<>();
        CatchReadableMapWrapper recordWrapper = new CatchReadableMapWrapper(map);
        if(recordWrapper.hasKey("filePaths")) {
            ReadableArray readableArray = recordWrapper.getArray("filePaths");
            if(readableArray != null && readableArray.size()>0) {
                for(int i = 0; i < readableArray.size(); i++) {
                    String fileUrl = readableArray.getString(i);
                    fileUrls.add(fileUrl);
                }
            }
        }

        // An absent, null or empty filePaths array rejects the promise rather than resolving a
        // result code.
        if(!fileUrls.isEmpty()) {
            List<String> notExistFiles = RnFileExistsChecker.create(context).filterMissing(fileUrls);
            if(notExistFiles.isEmpty()) {
                promise.resolve(ResultBuilder.build(0));
            }else {
                WritableMap result = ResultBuilder.build(1);
                WritableArray writableArray = Arguments.createArray();
                for(String fileNotExist : notExistFiles) {
                    writableArray.pushString(fileNotExist);
                }
                result.putArray("notExists", writableArray);
                promise.resolve(result);
            }
        }else{
            promise.reject("param filePaths is null");
        }
    }


}
