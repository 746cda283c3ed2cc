/*
 * Supplies what the host app tells the kit: device and app identity, version, service addresses,
 * the signed-in user, and a factory for React maps.
 */
package com.ixrovo.reactnative.consult.kit;

import com.facebook.react.bridge.WritableMap;
import com.ixrovo.reactnative.consult.kit.plugin.user.RNUserInfo;

/**
 * What the host app tells the kit about itself; handed in once by JKNKitManager.enter.
 */
public interface RNKitEnter {

    String getDeviceToken();

    String getAppCode();

    String getAppName();

    String getChannelId();

    WritableMap createWritableMap();

    String getVersionName();

    int getVersionCode();

    String getFileUploadUrl();

    int getClientType();

    String getCdnUrl();

    String getImBaseUrl();

    String getImApiUrl();

    String getImFileUploadUrl();

    RNUserInfo getUserInfo();
}
