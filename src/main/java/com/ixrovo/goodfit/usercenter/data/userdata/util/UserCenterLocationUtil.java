/*
 * Wraps the AMap location client to get one fresh, high-accuracy fix with address data and report
 * it to a callback as a province and city pair. The constructor creates the client and attaches
 * the inner listener; requestLocation either starts a fix at once or, without location permission,
 * only asks the activity for permissions. When a fix arrives, the inner listener turns it into
 * province and city (using the district when province and city match) and passes them to the
 * callback set by setOnLocationListener. After onDestroy the client is gone and further requests
 * do nothing.
 */
package com.ixrovo.goodfit.usercenter.data.userdata.util;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ixrovo.support.permission.PermissionChecker;

/**
 * 功能描述：定位辅助
 */

public class UserCenterLocationUtil {
    private Activity activity;
    private AMapLocationClient locationClient = null;
    private AMapLocationListener locationListener = new MyLocationListener();
    private AMapLocationClientOption locationOption = null;

    private OnLocationListener listener;
    /**
     * Requested as one batch with request code 0 when location permission is missing; nothing here
     * starts locating after the user answers, so the caller has to call requestLocation again.
     */
    private String[] permissions =
            new String[] { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE };

    public UserCenterLocationUtil(Activity activity) {
        this.activity = activity;
        locationClient = new AMapLocationClient(this.activity);
        locationClient.setLocationListener(locationListener);
        locationOption = new AMapLocationClientOption();
    }

    public void setOnLocationListener(OnLocationListener listener) {
        this.listener = listener;
    }

    public void requestLocation() {
        if (PermissionChecker.hasLocationPermission(activity)) {
            startLocating();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 0);
        }
    }

    private void startLocating() {
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One-shot fix with address fields and the cache disabled, so each request reports a new
        // result instead of a stored one.
        locationOption.setOnceLocation(true);
        locationOption.setNeedAddress(true);
        locationOption.setLocationCacheEnable(false);
        // The client is null after onDestroy, so a later request returns without locating.
        if (locationClient != null) {
            locationClient.setLocationOption(locationOption);
            // Stopping first resets any fix still running, so the new options apply to a clean
            // start.
            locationClient.stopLocation();
            locationClient.startLocation();
        }
    }

    /** Releases the client and its listener; call when the owning activity is destroyed. */
    public void onDestroy() {
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    class MyLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A missing result still reaches the callback, as (null, null), so callers must handle
            // null names.
            if (aMapLocation == null) {
                if (listener != null) {
                    listener.onLocationResult(null, null);
                }
                return;
            }
            Log.i("location", "定位：province=" + aMapLocation.getProvince() + ", city="
                    + aMapLocation.getCity() + ", district=" + aMapLocation.getDistrict());
            // The province is always reported as given; only the city may be replaced below.
            String province = aMapLocation.getProvince();
            String city = aMapLocation.getCity();
            // For municipalities the province equals the city, so use the district instead
            if (TextUtils.equals(aMapLocation.getProvince(), aMapLocation.getCity())) {
                city = aMapLocation.getDistrict();
            }
            // With no callback set, the result is dropped.
            if (listener != null) {
                listener.onLocationResult(province, city);
            }
        }
    }

    public interface OnLocationListener {
        void onLocationResult(String province, String city);
    }
}
