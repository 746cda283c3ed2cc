/*
 * Answers React Native bridge requests for app identity, the device token and file-storage
 * endpoints. Each getter builds a fresh WritableMap and resolves the promise once, and never
 * rejects. The lifecycle hooks and operation do nothing, and no state is kept between calls.
 */
package com.pingan.papd.medrn.impl.config;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.ixrovo.bricksandroid.basicsupport.Config.ConfigReader;
import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.reactnative.consult.kit.plugin.config.RNMedConfigManager;
import com.pingan.plugin.rn.RNMedicalManager;

public class RNMedConfigManagerImpl implements RNMedConfigManager {

    @Override
    public void initialize(ReactContext context) {

    }

    @Override
    public void onDestroy(ReactContext context) {

    }

    @Override
    public void operation(ReactContext context, String operaterName, Object... args) {

    }

    /**
     * 获取appid,版本号等信息
     */
    @Override
    public void getAppInfo(ReactContext context, Promise promise) {
        WritableMap ret = Arguments.createMap();

        ret.putString("appId", "YOUR_APP_ID");
        ret.putString("appVersion", RNMedicalManager.getVersionName(context));
        ret.putInt("appVersionCode", RNMedicalManager.getVersionCode(context));
        ret.putString("appDisplayName", RNMedicalManager.getAppName(context));
        // When context is null, a fixed package id is reported instead of the one read from the
        // application context.
        ret.putString("appPackageId", context == null ? "com.ixrovo.papd" : context.getApplicationContext().getPackageName());
        ret.putString("channelId", ConfigReader.getChannelId());
        promise.resolve(ret);
    }

    /**
     * 获取设备deviceToken
     */
    @Override
    public void getDeviceToken(ReactContext context, Promise promise) {
        WritableMap ret = Arguments.createMap();
        // The token comes from the MobileApiConfig singleton and is passed through unchanged under
        // the key "deviceToken", whatever value it holds at call time.
        String signId = MobileApiConfig.GetInstant().getDeviceToken();
        ret.putString("deviceToken", signId);
        promise.resolve(ret);
    }

    /**
     * 获取配置信息 : tfs
     */
    @Override
    public void getTfsConfig(ReactContext context, Promise promise) {
        WritableMap ret = Arguments.createMap();

        // Every endpoint and envType here is a fixed constant rather than being read from
        // environment config, so changing a host means editing these lines. envType is sent as a
        // string, not a number.
        ret.putString("imUploadFileTFSUrl", "https://chat-files.example/tfs.do");
        ret.putString("imImageTFSUrl", "https://chat-files.example/");
        ret.putString("envType", "4");
        ret.putString("imVoiceTFSUrl", "https://chat-files.example/");
        ret.putString("tfsUrl", "https://assets-host.example/");
        ret.putString("newTFSUrl", "https://assets-host.example/");
        ret.putString("uploadFileTFSUrl", "https://upload-gateway.example/upload?tfsGroupId=0");
        promise.resolve(ret);
    }
}
