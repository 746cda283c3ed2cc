/*
 * Registers the JKNDownloadStoreModule React Native module. It forwards save, query-all, delete
 * and delete-all requests to an RNKLocalStore implementation obtained at initialization.
 */
package com.ixrovo.reactnative.consult.kit.plugin.download;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;

public class JKNDownloadStoreModule extends BasicMedicJavaModule<RNKLocalStore> implements IRNKLocalStore {

    public static final String RN_NAME = "JKNDownloadStoreModule";

    private RNKLocalStore localStore;

    public JKNDownloadStoreModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public void initialize() {
        super.initialize();
        // Stays null when no implementation is available; each method below then returns without
        // settling its promise.
        localStore = getImpl(RNKLocalStore.class);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }

    @ReactMethod
    @Override
    public void save(ReadableMap entity, Promise promise) {
        if (localStore != null) {
            localStore.save(entity, promise);
        }
    }

    @ReactMethod
    @Override
    public void queryAll(Promise promise) {
        if (localStore != null) {
            localStore.queryAll(promise);
        }
    }

    @ReactMethod
    @Override
    public void delete(ReadableMap taskId, Promise promise) {
        if (localStore != null) {
            // The taskId parameter is a ReadableMap and is handed on unchanged.
            localStore.delete(taskId, promise);
        }
    }

    @ReactMethod
    @Override
    public void deleteAll(Promise promise) {
        if (localStore != null) {
            localStore.deleteAll(promise);
        }
    }
}
