/*
 * Lists the download store's operations: save, query all, delete one and delete all, each
 * answering through a Promise.
 */
package com.ixrovo.reactnative.consult.kit.plugin.download;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

public interface IRNKLocalStore {

    void save(ReadableMap entity, Promise promise);

    void queryAll(Promise promise);

    void delete(ReadableMap taskId, Promise promise);

    void deleteAll(Promise promise);
}
