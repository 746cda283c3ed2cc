/*
 * JS-facing module for the video consultation: initialize looks up the host's
 * RNVideoConsultViewManager and subscribes to host lifecycle events, so both JS calls and screen
 * resume or pause reach that one implementation.
 */
package com.ixrovo.reactnative.consult.kit.plugin.video;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;

/**
 * The video consultation for JS; the host's RNVideoConsultViewManager also hears the page's
 * screen resume and pause. Without one every call does nothing.
 */
public class JKNVideoConsultViewManager extends BasicMedicJavaModule<RNVideoConsultViewManager>
        implements LifecycleEventListener {

    public static final String RN_NAME = "JKNVideoConsultViewManager";

    /**
     * Set in initialize; every JS method and lifecycle callback checks it for null.
     */
    private RNVideoConsultViewManager videoConsult;

    public JKNVideoConsultViewManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }

    @Override
    public void initialize() {
        super.initialize();
        videoConsult = getImpl(RNVideoConsultViewManager.class);
        // The listener is added only after the lookup, and is removed again in
        // onCatalystInstanceDestroy before the base teardown.
        getReactApplicationContext().addLifecycleEventListener(this);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        getReactApplicationContext().removeLifecycleEventListener(this);
        super.onCatalystInstanceDestroy();
    }

    /**
     * Answers through a Callback rather than a promise; React Native lets each callback be invoked
     * only once.
     */
    @ReactMethod
    public void getVideoStatus(Callback callback) {
        if (videoConsult != null) {
            videoConsult.getVideoStatus(getReactApplicationContext(), callback);
        }
    }

    @ReactMethod
    public void startVideoCall() {
        if (videoConsult != null) {
            videoConsult.startVideoCall(getReactApplicationContext());
        }
    }

    @Override
    public void onHostResume() {
        if (videoConsult != null) {
            // Passes both the application context and the activity that is current at resume time.
            videoConsult.onHostResume(getReactApplicationContext(), getCurrentActivity());
        }
    }

    @Override
    public void onHostPause() {
        if (videoConsult != null) {
            videoConsult.onHostPause(getReactApplicationContext(), getCurrentActivity());
        }
    }

    /**
     * Nothing is forwarded here; the listener is dropped in onCatalystInstanceDestroy instead.
     */
    @Override
    public void onHostDestroy() {
    }
}
