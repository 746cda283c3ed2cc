/*
 * JS-facing module for file operations: initialize looks up the host's RNNetFileManager once, and
 * each @ReactMethod then hands its map and promise to it along with the application context.
 */
package com.ixrovo.reactnative.consult.kit.plugin.file.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;
import com.ixrovo.reactnative.consult.kit.plugin.file.RNNetFileManager;

/**
 * Files of RN pages. Every call goes to the host's RNNetFileManager; without one it does nothing.
 */
public class JKNNetFileManager extends BasicMedicJavaModule<RNNetFileManager> {

    public static final String RN_NAME = "JKNNetFileManager";

    /**
     * Set once in initialize from getImpl; every method checks it for null before use.
     */
    private RNNetFileManager netFileManager;

    public JKNNetFileManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }

    @Override
    public void initialize() {
        super.initialize();
        // Comes after super.initialize, so the base class's own initialisation has run before the
        // lookup.
        netFileManager = getImpl(RNNetFileManager.class);
    }

    @ReactMethod
    public void getCachedFile(ReadableMap map, Promise promise) {
        // The same guard appears in all three methods; when the lookup gave null, the map and
        // promise are never passed on.
        if (netFileManager != null) {
            netFileManager.getCachedFile(getReactApplicationContext(), map, promise);
        }
    }

    @ReactMethod
    public void upload(ReadableMap map, Promise promise) {
        if (netFileManager != null) {
            netFileManager.upload(getReactApplicationContext(), map, promise);
        }
    }

    @ReactMethod
    public void uploadFiles(ReadableMap map, Promise promise) {
        if (netFileManager != null) {
            netFileManager.uploadFiles(getReactApplicationContext(), map, promise);
        }
    }
}
