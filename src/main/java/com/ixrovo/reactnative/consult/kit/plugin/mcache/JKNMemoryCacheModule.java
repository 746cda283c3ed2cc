/*
 * A React Native module, exposed as JKNMemoryCacheModule, that meets ILocalCache by passing each
 * call unchanged to an RNKLocalCache implementation fetched in initialize. RNKLocalCache also
 * extends ILocalCache, so the module and its delegate share one set of signatures. A new cache
 * operation must therefore be added to the interface and given a @ReactMethod forwarder here.
 */
package com.ixrovo.reactnative.consult.kit.plugin.mcache;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;

public class JKNMemoryCacheModule extends BasicMedicJavaModule<RNKLocalCache> implements ILocalCache {
    public static final String RN_NAME = "JKNMemoryCacheModule";

    public JKNMemoryCacheModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    /**
     * Null until initialize runs, or when getImpl finds no implementation; in that case each
     * method returns and leaves the promise unsettled.
     */
    private RNKLocalCache localCache;

    @Override
    public void initialize() {
        super.initialize();
        localCache = getImpl(RNKLocalCache.class);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }

    @ReactMethod
    @Override
    public void put(ReadableMap config, Promise promise) {
        if (localCache != null) {
            localCache.put(config, promise);
        }
    }

    @ReactMethod
    @Override
    public void get(ReadableMap config, Promise promise) {
        if (localCache != null) {
            localCache.get(config, promise);
        }
    }

    @Override
    @ReactMethod
    public void clear(String key, Promise promise) {
        if (localCache != null) {
            localCache.clear(key, promise);
        }
    }

    @Override
    @ReactMethod
    public void clearAll(Promise promise) {
        if (localCache != null) {
            localCache.clearAll(promise);
        }
    }
}
