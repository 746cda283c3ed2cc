/*
 * Declares the video consultation calls an RN page makes through the host bridge, plus the resume
 * and pause hooks of the screen that hosts the page.
 */
package com.ixrovo.reactnative.consult.kit.plugin.video;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

/**
 * The video consultation of an RN page: its state, the call, and the page's screen coming and
 * going.
 */
public interface RNVideoConsultViewManager extends IMedRNBridge {

    /**
     * The status goes back to JS through callback rather than a return value.
     */
    void getVideoStatus(ReactContext context, Callback callback);

    void startVideoCall(ReactContext context);

    void onHostResume(ReactApplicationContext context, Activity activity);

    void onHostPause(ReactApplicationContext context, Activity activity);
}
