/*
 * Exposes the kit's version name and version code to JS as constants, under the keys "version" and
 * "versionCode", read from JKNKitManager.
 */
package com.ixrovo.reactnative.consult.kit.plugin.config;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.ixrovo.reactnative.consult.kit.JKNKitManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The kit's version, as constants for JS.
 */
public class JKNConsultKitVersion extends ReactContextBaseJavaModule {

    public static final String RN_NAME = "JKNConsultKitVersion";

    public JKNConsultKitVersion(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }

    @Override
    public Map<String, Object> getConstants() {
        // React reads these constants when the module is set up, so a version that changes later
        // is seen only by a new instance.
        Map<String, Object> constants = new HashMap<>();
        constants.put("version", JKNKitManager.getVersion());
        constants.put("versionCode", JKNKitManager.getVersionCode());
        return constants;
    }
}
