/*
 * Host contract for RN page files; all three methods share one shape: a React context, a JS map of
 * arguments and a promise for the answer.
 */
package com.ixrovo.reactnative.consult.kit.plugin.file;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

/**
 * Files of RN pages: fetched into the cache, uploaded one by one or several at once.
 */
public interface RNNetFileManager extends IMedRNBridge {

    void getCachedFile(ReactContext context, ReadableMap map, Promise promise);

    void upload(ReactContext context, ReadableMap map, Promise promise);

    void uploadFiles(ReactContext context, ReadableMap map, Promise promise);
}
