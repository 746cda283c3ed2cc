/*
 * JS-facing module for chat media: openAlbum and recordVideo launch through the host's
 * RNAlbumMedia from the current activity, and because the module listens for activity results,
 * those results go back to the same implementation.
 */
package com.ixrovo.reactnative.consult.kit.plugin.im.core.module;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.RNAlbumMedia;

/**
 * Pictures and videos for a chat, picked or recorded from the current screen. Every call goes to
 * the host's RNAlbumMedia, which also gets the screen's results; without one it does nothing.
 */
public class JKNMediaPickerManager extends BasicMedicJavaModule<RNAlbumMedia> implements ActivityEventListener {

    public static final String RN_NAME = "JKNMediaPickerManager";

    /**
     * Set in initialize; all three forwarding paths check it for null.
     */
    private RNAlbumMedia albumMedia;

    public JKNMediaPickerManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }

    @Override
    public void initialize() {
        super.initialize();
        albumMedia = getImpl(RNAlbumMedia.class);
        // Registering here, after the lookup, is what lets onActivityResult receive results; it is
        // undone in onCatalystInstanceDestroy.
        getReactApplicationContext().addActivityEventListener(this);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        // Removing the listener before the base teardown stops results from reaching a destroyed
        // module.
        getReactApplicationContext().removeActivityEventListener(this);
        super.onCatalystInstanceDestroy();
    }

    @ReactMethod
    public void openAlbum(ReadableMap intentArgs, Promise promise) {
        // Needs both the host implementation and a current activity, since the activity is passed
        // on as the launch Context.
        if (albumMedia != null && getCurrentActivity() != null) {
            albumMedia.openAlbum(getCurrentActivity(), intentArgs, promise);
        }
    }

    @ReactMethod
    public void recordVideo(ReadableMap intentArgs, Promise promise) {
        if (albumMedia != null && getCurrentActivity() != null) {
            albumMedia.recordVideo(getCurrentActivity(), intentArgs, promise);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Read once into a local so the null check and the forwarded value are the same activity.
        Activity activity = getCurrentActivity();
        if (albumMedia != null && activity != null) {
            albumMedia.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
