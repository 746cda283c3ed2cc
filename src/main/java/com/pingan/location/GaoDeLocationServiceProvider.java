/*
 * Lazily creates and holds one process-wide AMap location client, configured once with
 * high-accuracy mode, a three-second interval, address lookup and no location cache. Callers
 * obtain it through getInstance, then register a listener and start or stop locating through this
 * object, whose start and stop calls are serialized on a private lock.
 */
package com.pingan.location;

import android.content.Context;
import android.text.format.DateUtils;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ixrovo.support.logger.PajkLogger;

/**
 * 高德定位服务的提供者
 */
public class GaoDeLocationServiceProvider {

    private static GaoDeLocationServiceProvider instance;
    private AMapLocationClient client = null;
    private AMapLocationClientOption clientOption = null;

    private GaoDeLocationServiceProvider(Context context) {
        // Uses the application context, so the singleton does not keep the caller's Activity
        // alive.
        client = new AMapLocationClient(context.getApplicationContext());
        client.setLocationOption(buildOption());
        PajkLogger.i("GaoDe", "GaoDe SDK init, version:" + client.getVersion());
    }

    public static GaoDeLocationServiceProvider getInstance(Context context) {
        // Unlocked check first, and init repeats it under the class lock so concurrent first calls
        // build only one instance.
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    public static void init(Context context) {
        synchronized (GaoDeLocationServiceProvider.class) {
            if (instance == null) {
                instance = new GaoDeLocationServiceProvider(context);
            }
        }
    }

    void addLocationListener(AMapLocationListener listener) {
        // Null listeners are ignored instead of being passed to the client.
        if (listener != null) {
            client.setLocationListener(listener);
        }
    }

    void removeLocationListener(AMapLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    AMapLocationClientOption buildOption() {
        // Memoized, so repeated calls return the same option object. 3 × 1000 ms gives a 3000 ms
        // interval, and setNeedAddress supplies the city and province that the location service
        // reads.
        if (clientOption == null) {
            clientOption = new AMapLocationClientOption();
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            clientOption.setInterval(DateUtils.SECOND_IN_MILLIS * 3);
            clientOption.setNeedAddress(true);
            clientOption.setLocationCacheEnable(false);
        }
        return clientOption;
    }

    private final Object lock = new Object();

    public void startLocation() {
        // Guarded so a start and a stop from different threads do not interleave on the client.
        synchronized (lock) {
            if (client != null) {
                client.startLocation();
            }
        }
    }
    public void stopLocation() {
        synchronized (lock) {
            if (client != null) {
                client.stopLocation();
            }
        }
    }
    public AMapLocationClient getClient() {
        return client;
    }
}
