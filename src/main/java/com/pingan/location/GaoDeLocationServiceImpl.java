/*
 * Implements LocationService on top of the AMap location client held by
 * GaoDeLocationServiceProvider. requestLocation stops any running location, registers a listener
 * and starts locating. The listener forwards each fix, or null on failure, to the caller, and
 * stops locating after a good fix or the third callback. getLocationInfo returns the client's last
 * known location at once and starts a background request to refresh it. Both paths convert results
 * through toLocationInfo.
 */
package com.pingan.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.ixrovo.hm.sdk.android.entity.LocationInfo;
import com.ixrovo.support.logger.PajkLogger;

public class GaoDeLocationServiceImpl implements LocationService {

    private GaoDeLocationServiceProvider provider;
    /**
     * Shared by every request on this instance and reset when each request starts, so location
     * stops after three callbacks of the current request.
     */
    private volatile int callCount = 1;

    /**
     * 获取高德客户端实例
     */
    private AMapLocationClient getClient(Context context) {
        // Also stores the shared provider in the field that requestLocation uses afterwards, so
        // this must run before provider is touched.
        provider = GaoDeLocationServiceProvider.getInstance(context);
        return provider.getClient();
    }

    @Override
    public void requestLocation(Context context, final LocationCall callback) {
        final AMapLocationClient client = getClient(context);
        // Stops a running location before the counter is reset and a new listener is added.
        provider.stopLocation();
        callCount = 1;
        provider.addLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                callCount++;
                // Parsed as (valid fix and a last known location exists) or callCount > 3. Since
                // callCount starts at 1, the third callback makes it 4 and always stops.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0 && client.getLastKnownLocation() != null || callCount > 3) {
                    provider.removeLocationListener(this);
                    provider.stopLocation();
                    PajkLogger.d("GaoDeLocationServiceImpl", "location stop=======>>");
                }
                if (callback == null) {
                    return;
                }
                // The callback still runs on the event that stops location, and it receives null
                // for any failed fix.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    callback.onLocation(toLocationInfo(aMapLocation));
                } else {
                    PajkLogger.d("GaoDeLocationServiceImpl", "location error code=======>>" + (aMapLocation == null ? "" : "code:" + aMapLocation.getErrorCode() + ";errorInfo:" + aMapLocation.getErrorInfo()));
                    callback.onLocation(null);
                }
            }
        });
        PajkLogger.d("GaoDeLocationServiceImpl", "location starting...");
        provider.startLocation();
    }

    @Override
    public LocationInfo getLocationInfo(Context context) {
        AMapLocation aMapLocation = getClient(context).getLastKnownLocation();
        PajkLogger.d("GaoDeLocationServiceImpl", "location getLocationInfo.getLastKnownLocation===>>" + (aMapLocation == null ? "null" : aMapLocation.getLatitude() + "," + aMapLocation.getLongitude()));
        // A null callback only refreshes the cached location, and the value returned below is the
        // one read before this call.
        requestLocation(context, null);
        return toLocationInfo(aMapLocation);
    }

    /**
     * 将高德定位返回的对象转换为自定义的对象
     */
    private LocationInfo toLocationInfo(AMapLocation aMapLocation) {
        // Never returns null: an invalid or missing location yields a LocationInfo with default
        // field values.
        LocationInfo locationInfo = new LocationInfo();
        if (isValidLocation(aMapLocation)) {
            locationInfo.latitude = aMapLocation.getLatitude();
            locationInfo.longitude = aMapLocation.getLongitude();
            locationInfo.cityCode = aMapLocation.getCityCode();
            locationInfo.cityname = aMapLocation.getCity();
            locationInfo.provinceName = aMapLocation.getProvince();
        }
        return locationInfo;
    }

    /**
     * 判断是否有效的定位信息
     */
    private boolean isValidLocation(AMapLocation aLocation) {
        if (aLocation == null) {
            return false;
        }
        // Double.MIN_VALUE in either coordinate is treated as no fix.
        if (aLocation.getLatitude() != Double.MIN_VALUE && aLocation.getLongitude() != Double.MIN_VALUE) {
            return true;
        }
        return false;
    }
}
