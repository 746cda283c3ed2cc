/*
 * Looks up configuration values for React Native callers from two sources: the compiled-in
 * BuildConfig.CONFIG_MAP and the entries returned by EnvWrapper.getConfig. The single-key methods
 * reject the promise when a key is absent. The batch methods resolve in every case and mark
 * missing keys in the result instead. buildConfigMap is the shared step that turns one environment
 * entry into a Type/Content/Domain map, and returns null so callers can tell a missing key apart.
 */
package com.pingan.papd.medrn.impl.config;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.framework.bricks.BuildConfig;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.pajkenvirenment.parseconfig.entity.ConfigEntity;
import com.ixrovo.reactnative.consult.kit.plugin.config.RNMedPropsManager;

/**
 * 获取指定配置key的value值
 */
public class RNMedPropsModuleImpl implements RNMedPropsManager {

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
     * 获取build配置信息
     */
    @Override
    public void getBuildConfig(ReactContext context, String key, Promise promise) {
        if (BuildConfig.CONFIG_MAP.containsKey(key)) {
            promise.resolve(BuildConfig.CONFIG_MAP.get(key));
        } else {
            // The rejection uses the code "-1" and a message that names the missing key.
            promise.reject("-1", "key：" + key + " 不存在");
        }
    }

    /**
     * 获取build配置信息
     */
    @Override
    public void getBuildConfigs(ReactContext context, ReadableArray keys, Promise promise) {
        WritableMap ret = Arguments.createMap();
        // A null keys array skips the loop and resolves an empty map rather than rejecting.
        if (keys != null) {
            int size = keys.size();
            for (int i = 0; i < size; i++) {
                String temp = keys.getString(i);
                if (BuildConfig.CONFIG_MAP.containsKey(temp)) {
                    ret.putString(temp, BuildConfig.CONFIG_MAP.get(temp));
                } else {
                    // A missing key is stored as an empty string, so callers cannot tell it apart
                    // from a key whose value is empty.
                    ret.putString(temp, "");
                }
            }
        }

        promise.resolve(ret);

    }

    @Override
    public void getEnvConfig(ReactContext context, String key, Promise promise) {
        WritableMap data = buildConfigMap(key);

        if (data != null) {
            promise.resolve(data);
        } else {
            // The key itself is used as the rejection code.
            promise.reject(key,"not found by key:"+key);
        }

    }

    /**
     * Returns null when EnvWrapper has no entry for the key; both getEnvConfig and getEnvConfigs
     * branch on that null.
     */
    private WritableMap buildConfigMap(String key) {
        WritableMap data = null;

        ConfigEntity configEntity = EnvWrapper.getConfig(key);
        if (configEntity != null){
            data = Arguments.createMap();
            data.putString("Type", configEntity.type);
            data.putString("Content", configEntity.content);
            data.putString("Domain", configEntity.domain);
        }

        return data;
    }

    @Override
    public void getEnvConfigs(ReactContext context, ReadableArray keys, Promise promise) {

        WritableMap result = Arguments.createMap();

        // keys is read here without a null check, so callers must pass an array.
        for(int i=0;i<keys.size();i++){
            String key = keys.getString(i);
            WritableMap data = buildConfigMap(key);
            if (data != null)
                result.putMap(key, data);
            else
                result.putNull(key);
        }

        promise.resolve(result);
    }
}
