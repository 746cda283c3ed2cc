/*
 * Bridge module JKNUnZip that forwards unZip requests from JavaScript, carrying the source path,
 * target folder, options and promise, to the RNKUnZip implementation looked up in initialize.
 */
package com.ixrovo.reactnative.consult.kit.plugin.unzip;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;

@SuppressWarnings(value = {"unused", "deprecation"})
public class JKNUnZip extends BasicMedicJavaModule<RNKUnZip> implements IRNKUnZip {

    public static final String RN_NAME = "JKNUnZip";
    private RNKUnZip unZip;

    public JKNUnZip(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void initialize() {
        super.initialize();
        unZip = getImpl(RNKUnZip.class);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }

    @ReactMethod
    @Override
    public void unZip(String source, String target, ReadableMap options, Promise done) {
        // When no implementation was found, the request is dropped and the promise is left
        // unsettled.
        if (unZip != null) {
            unZip.unZip(source, target, options, done);
        }
    }

}
