/*
 * Android service that hosts download tasks. KDownloadManager binds it through KDownloadBinder,
 * whose getService returns this instance, and then calls newDownload. newDownload builds a
 * KDownload2 on the service context and wraps the caller's listener, so every success, failure and
 * progress event is logged before it is passed on.
 */
package com.pingan.kdownload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.pingan.devlog.DLog;

/**
 * @description: 下载服务
 */
public class KDownloadService extends Service {
    /**
     * Set in onCreate to the running service and not cleared in this class, so it stays null until
     * the service has been created once.
     */
    public static Context serviceContext;
    private KDownloadBinder binder = new KDownloadBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        DLog.tag("KDownloadService").log("onCreate--->");
        serviceContext = this;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        DLog.tag("KDownloadService").log("onBind--->");
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DLog.tag("KDownloadService").log("onStartCommand--->");
        return super.onStartCommand(intent, flags, startId);
    }

    public IKDownload newDownload(KDownloadData kDownloadData, KDownloadListener2 listener) {
        DLog.tag("KDownloadService").log("newDownload--->");
        // Each callback forwards only when listener is non-null, so a null listener still gives a
        // working task that logs its events.
        return new KDownload2(this, kDownloadData, new KDownloadListener2() {
            @Override
            public void onSuccess(KDownloadResultData kDownloadResultData) {
                DLog.tag("KDownloadService").log("onDownloadComplete--->" + kDownloadResultData);
                if (listener != null) {
                    listener.onSuccess(kDownloadResultData);
                }
            }

            @Override
            public void onFailure(KDownloadResultData kDownloadResultData) {
                DLog.tag("KDownloadService").log("onDownloadFailed--->" + kDownloadResultData);
                if (listener != null) {
                    listener.onFailure(kDownloadResultData);
                }
            }

            @Override
            public void onProgress(long currentOffset, long totalLength) {
                DLog.tag("KDownloadService").log("onDownloading---currentOffset=" + currentOffset + ",totalLength=" + totalLength);
                if (listener != null) {
                    listener.onProgress(currentOffset, totalLength);
                }
            }
        });
    }

    class KDownloadBinder extends Binder {
        /**
         * Returns the enclosing service object directly, which KDownloadManager can use only when
         * the binder object itself reaches it.
         */
        KDownloadService getService() {
            return KDownloadService.this;
        }
    }
}
