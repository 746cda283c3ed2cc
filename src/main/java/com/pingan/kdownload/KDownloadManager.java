/*
 * Provides one process-wide entry point that starts and binds KDownloadService and hands out
 * download tasks. init must run first: it stores the application context, sets up logging and
 * calls start, which binds and then starts the service. Once the connection delivers the service's
 * binder, newDownload hands work to the service. Until then it asks again for the bind and start,
 * and builds a KDownload2 on the stored context. The connection callbacks and these methods share
 * the binding flag and the service field.
 */
package com.pingan.kdownload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.pingan.devlog.DLog;
import com.pingan.fdownload.okdownload.OkDownload;
import com.pingan.fdownload.okdownload.core.Util;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @description: 下载管理器
 */
public class KDownloadManager {
    /**
     * Created when the class loads, so getInstance never returns null, but the instance has no
     * context until init supplies one.
     */
    private static KDownloadManager sInstance = new KDownloadManager();
    private Context context;
    /**
     * True while a bind request is still waiting for an answer, so repeated start calls do not
     * issue a second bindService before the connection reports back.
     */
    private AtomicBoolean binding = new AtomicBoolean(false);

    private KDownloadService service;

    public void init(Context context) {
        this.context = context.getApplicationContext();
        initLogger();
        start();
    }

    private void start() {
        bindKDownloadService();
        startKDownloadService();
    }

    private static void initLogger() {
        boolean isDebug = !"4".equals("4");
        DLog.setEnabled(isDebug);
        enableLogger(isDebug);
    }

    /**
     * When enabled, sends the download engine's error, warning and debug output through Log.e
     * under separate tags, so all three appear at error level.
     */
    private static void enableLogger(boolean isDebug) {
        if (!isDebug) return;
        Util.setLogger(new Util.Logger() {
            @Override
            public void e(String tag, String msg, Exception e) {
                Log.e("kdm.okdownload.e", tag + "*==eee==*" + msg, e);
            }

            @Override
            public void w(String tag, String msg) {
                Log.e("kdm.okdownload.w", tag + "*==www==*" + msg);
            }

            @Override
            public void d(String tag, String msg) {
                Log.e("kdm.okdownload.d", tag + "*==ddd==*" + msg);
            }
        });
    }

    public static KDownloadManager getInstance() {
        return sInstance;
    }

    private synchronized void startKDownloadService() {

        try {
            Intent serviceIntent = createServiceIntent();
            context.startService(serviceIntent);
        } catch (Throwable e) {
        }
    }

    private void bindKDownloadService() {
        if (!binding.get()) {
            binding.set(true);
            Intent serviceIntent = createServiceIntent();
            context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            if (iBinder instanceof KDownloadService.KDownloadBinder) {
                service = ((KDownloadService.KDownloadBinder) iBinder).getService();
                Log.d("KDownloadManager", "bindService download service successful");
            } else {
                Log.d("KDownloadManager", "bindService download service failed");
            }
            // Cleared on every connect outcome, so a later start can bind again even if the binder
            // was not the expected type.
            binding.set(false);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            binding.set(false);
            Log.d("KDownloadManager", "unbindService download service ");
        }
    };

    public IKDownload newDownload(KDownloadData kDownloadData, KDownloadListener2 downloadListener) {
        // Before the connection arrives, service is null. The task then runs on the application
        // context, and the caller's listener gets callbacks directly, without the service's
        // logging wrapper.
        if (service != null) return service.newDownload(kDownloadData, downloadListener);
        start();
        return new KDownload2(context, kDownloadData, downloadListener);
    }


    private Intent createServiceIntent() {
        return new Intent(context, KDownloadService.class);
    }

    public void release() {
        // Cancels every running download before unbinding and stopping the service; any Throwable
        // is swallowed, so release never throws.
        try {

            OkDownload.with().downloadDispatcher().cancelAll();
            context.unbindService(connection);
            context.stopService(createServiceIntent());
        } catch (Throwable e) {
        }
    }
}
