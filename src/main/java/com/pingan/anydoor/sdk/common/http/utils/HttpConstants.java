/*
 * Builds the common request parameters from the AnydoorInfoInternal singleton, read at each call.
 * hasRequiredAnydoorInfo lets callers check that the app id and device id are present before they
 * build a request. getAnydoorInfoRequestParams returns a new map each time, so
 * getAnydoorLoginOutParams can add userId without touching another request's parameters.
 */
package com.pingan.anydoor.sdk.common.http.utils;

import android.text.TextUtils;

import com.pingan.anydoor.sdk.AnydoorInfoInternal;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters every SDK request carries.
 */
public class HttpConstants {

    public static boolean hasRequiredAnydoorInfo() {
        AnydoorInfoInternal info = AnydoorInfoInternal.getInstance();
        // Empty and null values both count as missing.
        return !TextUtils.isEmpty(info.appId) && !TextUtils.isEmpty(info.deviceId);
    }

    public static Map<String, String> getAnydoorInfoRequestParams() {
        AnydoorInfoInternal info = AnydoorInfoInternal.getInstance();
        Map<String, String> params = new HashMap<String, String>();
        // Missing values go in as null entries rather than being left out.
        params.put("appId", info.appId);
        params.put("deviceId", info.deviceId);
        params.put("deviceType", info.deviceType);
        params.put("osVersion", info.osVersion);
        params.put("sdkVersion", info.sdkVersion);
        params.put("appVersion", info.appVersion);
        params.put("dataVersion", info.dataVersion);
        return params;
    }

    public static Map<String, String> getAnydoorLoginOutParams() {
        Map<String, String> params = getAnydoorInfoRequestParams();
        params.put("userId", AnydoorInfoInternal.getInstance().userId);
        return params;
    }
}
