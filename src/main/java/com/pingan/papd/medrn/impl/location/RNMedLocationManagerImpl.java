/*
 * Answers a React Native location request with a map of latitude, longitude, city code, city name
 * and province code, read through LocationUtil from the React context. If the application context
 * already holds location permission, the promise is resolved at once. Otherwise the code asks for
 * fine location and resolves from the grant callback, or rejects and shows a toast on denial. Any
 * exception thrown while reading or requesting also rejects, with the same localized permission
 * message. The operation, initialize and onDestroy hooks do nothing.
 */
package com.pingan.papd.medrn.impl.location;

import android.Manifest;
import android.content.Context;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.ixrovo.hm.sdk.android.entity.LocationInfo;
import com.ixrovo.iwear.R;
import com.ixrovo.reactnative.consult.kit.plugin.location.RNMedLocationManager;
import com.ixrovo.support.permission.OnPermissionResultListener;
import com.ixrovo.support.permission.PermissionChecker;
import com.ixrovo.support.permission.PermissionHelper;
import com.pingan.papd.PriDocApplication;
import com.pingan.utils.LocationUtil;

/**
 * rn模块rn获取位置的相关实现
 */
public class RNMedLocationManagerImpl implements RNMedLocationManager {

    @Override
    public void operation(ReactContext reactContext, String key, Object... obj) {

    }

    @Override
    public void getLocation(final ReactContext reactContext, final Promise promise) {
        try {
            // Permission is checked against the application context from PriDocApplication, not
            // the React context passed in.
            if (PermissionChecker.hasLocationPermission(getContext())) {
                WritableMap writableMap = Arguments.createMap();
                LocationInfo locationInfo = new LocationUtil(reactContext)
                        .getLocationInfo(reactContext);
                // Map keys are what the JS side reads; note that "cityName" is filled from the
                // field cityname.
                writableMap.putDouble("latitude", locationInfo.latitude);
                writableMap.putDouble("longitude", locationInfo.longitude);
                writableMap.putString("cityCode", locationInfo.cityCode);
                writableMap.putString("cityName", locationInfo.cityname);
                writableMap.putString("provinceCode", locationInfo.provinceCode);
                promise.resolve(writableMap);
            } else {
                // The promise stays pending until one of the two listener callbacks runs.
                new PermissionHelper.Builder()
                        .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                        .request(getContext(), new OnPermissionResultListener() {
                            @Override
                            public void onGranted(String[] permissions) {
                                // Builds the same map as the already-granted branch above, so a
                                // key change must be made in both places.
                                WritableMap writableMap = Arguments.createMap();
                                LocationInfo locationInfo = new LocationUtil(reactContext)
                                        .getLocationInfo(reactContext);
                                writableMap.putDouble("latitude", locationInfo.latitude);
                                writableMap.putDouble("longitude", locationInfo.longitude);
                                writableMap.putString("cityCode", locationInfo.cityCode);
                                writableMap.putString("cityName", locationInfo.cityname);
                                writableMap.putString("provinceCode", locationInfo.provinceCode);
                                promise.resolve(writableMap);
                            }

                            @Override
                            public void onDenied(String[] permissions) {
                                // Uses the same message as the catch below, so JS cannot tell a
                                // denial apart from a failure while reading the location.
                                promise.reject(new IllegalAccessError(getPermissionErrorMessage()));
                                Toast.makeText(getContext(), getString(R.string.permission_close_location_tips), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including one from LocationUtil, is reported as a permission error.
            promise.reject(new IllegalAccessError(getPermissionErrorMessage()));
        }
    }

    @Override
    public void initialize(ReactContext reactContext) {

    }

    @Override
    public void onDestroy(ReactContext reactContext) {

    }

    /**
     * 获取应用 Context
     */
    private Context getContext() {
        // Toasts and string lookups use this application-wide context rather than the React
        // context.
        return PriDocApplication.getAppContext();
    }

    private String getString(int strId) {
        return getContext().getResources().getString(strId);
    }

    private String getPermissionErrorMessage() {
        return getString(R.string.permission_exception_location);
    }
}
