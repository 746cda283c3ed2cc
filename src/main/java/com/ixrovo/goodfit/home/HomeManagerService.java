/*
 * Runs home initialisation off the main thread on API levels below 26: each start hands initHome
 * to the thread pool and stops the service when it returns, and START_NOT_STICKY means the system
 * will not restart it.
 */
package com.ixrovo.goodfit.home;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ixrovo.support.util.JKThreadPool;

public class HomeManagerService extends Service {
    private Context appContext = null;
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JKThreadPool.getInstance().execute(() -> {
            HomeInitManager.initHome(appContext);
            stopSelf();
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
