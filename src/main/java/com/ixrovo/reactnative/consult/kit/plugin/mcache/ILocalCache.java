/*
 * Cache operations callable from JavaScript; each reports its result through the given promise,
 * and put and get read their parameters from a map.
 */
package com.ixrovo.reactnative.consult.kit.plugin.mcache;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

public interface ILocalCache {
    /**
     * 存储缓存
     */
    void put(ReadableMap config, Promise promise);

    /**
     * 取出缓存
     */
    void get(ReadableMap config, Promise promise);

    /**
     * 通过key清除缓存
     */
    void clear(String key, Promise promise);

    /**
     * 清除缓存
     */
    void clearAll(Promise promise);
}
