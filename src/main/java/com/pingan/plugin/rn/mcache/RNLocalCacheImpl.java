/*
 * Bridges a JS key/value cache onto the process-wide RNMemoryCache singleton. Every method settles
 * its promise with resolve and never with reject: bad input and caught exceptions come back as
 * stat 1 with a message, success as stat 0, and get returns the stored string or "{}". Values are
 * opaque strings, usually JSON, held only in memory.
 */
package com.pingan.plugin.rn.mcache;

import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.ixrovo.reactnative.consult.kit.plugin.mcache.RNKLocalCache;
import com.ixrovo.reactnative.consult.kit.util.CatchReadableMapWrapper;
import com.pingan.plugin.rn.util.ResultBuilder;

public class RNLocalCacheImpl implements RNKLocalCache {

    @Override
    public void initialize(ReactContext mReactContext) {

    }

    @Override
    public void operation(ReactContext mReactContext, String callBackTag, Object... args) {

    }


    @Override
    public void onDestroy(ReactContext mReactContext) {

    }

    /**
     * {
     * key:'source1',
     * val:'{userId:"123",userName:"导诊助理"}' /*JSON String/
     * }
     */
    @Override
    public void put(ReadableMap params, Promise promise) {
        CatchReadableMapWrapper dataImpl = new CatchReadableMapWrapper(params);
        // An absent key and an empty string are both refused with stat 1 before the cache is
        // touched.
        String key = dataImpl.hasKey("key") ? dataImpl.getString("key") : null;
        if (TextUtils.isEmpty(key)) {
            promise.resolve(ResultBuilder.ofStatWithMessage(1, "key is null"));
            return;
        }

        // Empty values are refused too, so put never stores an empty string.
        String value = dataImpl.hasKey("val") ? dataImpl.getString("val") : null;
        if (TextUtils.isEmpty(value)) {
            promise.resolve(ResultBuilder.ofStatWithMessage(1, "val is null"));
            return;
        }

        try {
            RNMemoryCache.getInstance().put(key, value);
            promise.resolve(ResultBuilder.ofStat(0));
        } catch (Exception e) {
            // Failures still resolve, so JS callers must check stat instead of relying on a catch.
            promise.resolve(ResultBuilder.ofStatWithMessage(1, "Put cache error with key:" + key + ", val:" + value + " ,error:" + e.getMessage()));
        }

    }

    /**
     * {
     * key:'source1',
     * clearWhenGet: true  //option
     * }
     */
    @Override
    public void get(ReadableMap params, Promise promise) {
        CatchReadableMapWrapper dataImpl = new CatchReadableMapWrapper(params);
        String key = dataImpl.hasKey("key") ? dataImpl.getString("key") : null;
        if (TextUtils.isEmpty(key)) {
            promise.resolve(ResultBuilder.ofStatWithMessage(1, "key is null"));
            return;
        }

        // clearWhenGet defaults to false; when it is true, remove fetches and deletes the entry in
        // one step, which makes the value read-once.
        boolean clearWhenGet = dataImpl.hasKey("clearWhenGet") ? dataImpl.getBoolean("clearWhenGet") : false;

        try {
            String value = null;
            if (clearWhenGet) {
                value = RNMemoryCache.getInstance().remove(key);
            } else {
                value = RNMemoryCache.getInstance().get(key);
            }
            // A key with no entry yields null from the cache and is returned as "{}", so callers
            // get an empty JSON object instead of null.
            promise.resolve(ResultBuilder.ofData(TextUtils.isEmpty(value) ? "{}" : value));
        } catch (Exception e) {
            promise.resolve(ResultBuilder.ofDataWithMessage("{}", "Get cache error with key:" + key + " ,error:" + e.getMessage()));
        }
    }

    @Override
    public void clear(String key, Promise promise) {
        // Here the key arrives as a plain string, not inside a map; removing an absent key still
        // resolves with stat 0.
        if (TextUtils.isEmpty(key)) {
            promise.resolve(ResultBuilder.ofStatWithMessage(1, "key is null"));
            return;
        }
        try {
            RNMemoryCache.getInstance().remove(key);
            promise.resolve(ResultBuilder.ofStat(0));
        } catch (Exception e) {
            promise.resolve(ResultBuilder.ofStatWithMessage(1, "Clear cache error with key:" + key + " ,error:" + e.getMessage()));
        }
    }

    @Override
    public void clearAll(Promise promise) {
        try {
            RNMemoryCache.getInstance().clear();
            promise.resolve(ResultBuilder.ofStat(0));
        } catch (Exception e) {
            promise.resolve(ResultBuilder.ofStatWithMessage(1, "Clear all cache error :" + e.getMessage()));
        }
    }
}
