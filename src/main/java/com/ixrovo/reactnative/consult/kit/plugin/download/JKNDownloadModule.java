/*
 * Registers the JKNDownloadModule React Native module. It forwards each download call from script
 * code to an RNKDownload implementation fetched at initialization, and publishes the names of the
 * fail, success and progress events. Because it implements IKDownload, its methods must keep the
 * same signatures the implementation follows.
 */
package com.ixrovo.reactnative.consult.kit.plugin.download;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class JKNDownloadModule extends BasicMedicJavaModule<RNKDownload> implements IKDownload {

    public static final String RN_NAME = "JKNDownloadModule";

    private RNKDownload download;

    public JKNDownloadModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public void initialize() {
        super.initialize();
        // Fetched once after base initialization; when none is available the field stays null and
        // the methods below do nothing.
        download = getImpl(RNKDownload.class);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> contents = new HashMap<>();
        // Each key is the constant name script code reads, and each value is the event name it
        // gets for that key.
        contents.put("JKNDownloadFileFailEventEmitter", "downloadFileFail");
        contents.put("JKNDownloadFileSuccessEventEmitter", "downloadFileSuccess");
        contents.put("JKNDownloadFileProgressEventEmitter", "downloadFileProgress");
        return contents;
    }

    @ReactMethod
    @Override
    public void download(ReadableMap downloadReq, Promise promise) {
        // Without an implementation the method returns and the promise stays pending.
        if (download != null) {
            download.download(downloadReq, promise);
        }
    }

    @ReactMethod
    @Override
    public void getDownloadPath(ReadableMap pathOrSrc, Promise promise) {
        if (download != null) {
            download.getDownloadPath(pathOrSrc, promise);
        }
    }

    @ReactMethod
    @Override
    public void pause(String taskId, Promise promise) {
        // The task id is passed through unchanged; how an unknown id is handled is up to the
        // implementation.
        if (download != null) {
            download.pause(taskId, promise);
        }
    }

    @ReactMethod
    @Override
    public void cancel(String taskId, Promise promise) {
        if (download != null) {
            download.cancel(taskId, promise);
        }
    }

    @ReactMethod
    @Override
    public void resume(String taskId, Promise promise) {
        if (download != null) {
            download.resume(taskId, promise);
        }
    }

    @ReactMethod
    @Override
    public void isDownloadFileExists(String url, Promise promise) {
        if (download != null) {
            download.isDownloadFileExists(url, promise);
        }
    }

    @ReactMethod
    @Override
    public void isDownloadFileListExists(ReadableMap paths, Promise promise) {
        // Only forwards; the paths map is not inspected here.
        if (download != null) {
            download.isDownloadFileListExists(paths, promise);
        }
    }
}
