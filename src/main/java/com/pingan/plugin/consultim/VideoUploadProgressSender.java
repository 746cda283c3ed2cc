/*
 * An enum singleton relays upload progress to React Native JavaScript as the device event
 * "UploadFileProgressNotification". setReactContext must be called first. Until then, or after the
 * soft reference is cleared, each event is logged and then dropped. Accepted events are posted to
 * the main looper and emitted there as a map holding uuid and progress.
 */
package com.pingan.plugin.consultim;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.pingan.devlog.DLog;

import java.lang.ref.SoftReference;

public enum VideoUploadProgressSender {
    mInstance;
    private static final String EVENT_NAME = "UploadFileProgressNotification";
    /**
     * The soft reference lets memory pressure reclaim the context. It starts empty, so events
     * before setReactContext are ignored.
     */
    private SoftReference<ReactContext> mReactContext = new SoftReference<>(null);
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public void setReactContext(ReactContext reactContex) {
        this.mReactContext = new SoftReference<>(reactContex);
    }

    public void postProgressChangeEvent(final String uuid, final int progress) {
        DLog.tag("VideoUploadProgress").log("fireJsEvent   data with postProgressChangeEvent name=" + EVENT_NAME + ",param:uuid=" + uuid + ",progress=" + progress);
        // The context is checked on the calling thread, and doPost reads it again later on the
        // main thread.
        if (mReactContext.get() != null && mHandler != null) {
         mHandler.post(new Runnable() {
             @Override
             public void run() {
                 doPost(uuid, progress);
             }
         });
        }
    }

    private void doPost(String uuid, int progress) {
        DeviceEventManagerModule.RCTDeviceEventEmitter jsDeliver =  mReactContext.get().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        WritableMap params = buildParams(uuid, progress);
        DLog.tag("VideoUploadProgress").log("fireJsEvent data with doPost name=" + EVENT_NAME + "" + ",param" + params.toString());
        jsDeliver.emit(EVENT_NAME, params);
    }

    private WritableMap buildParams(String uuid, int progress) {
        WritableMap params = Arguments.createMap();
        params.putString("uuid", uuid);
        // Progress is sent as text, so 45 arrives in JavaScript as "45".
        params.putString("progress", String.valueOf(progress));
        return  params;
    }
}
