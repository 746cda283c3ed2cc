/*
 * Passes three photo calls from JS, plus the Activity results of its React instance, to the host's
 * RNAlbumCamera. initialize looks up the bridge and registers this module as an activity listener
 * on the context. onCatalystInstanceDestroy unregisters it before the base cleanup runs. JS calls
 * made when no bridge was found return without calling either callback.
 */
package com.ixrovo.reactnative.consult.kit.plugin.album.module;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;
import com.ixrovo.reactnative.consult.kit.plugin.album.RNAlbumCamera;

/**
 * Photos for JS from the camera or the album. Every call goes to the host's RNAlbumCamera, which
 * also gets the screen's results; without one it does nothing.
 */
public class JKNImagePickerManager extends BasicMedicJavaModule<RNAlbumCamera> implements ActivityEventListener {

    public static final String RN_NAME = "JKNImagePickerManager";

    /**
     * Set only in initialize, from getImpl. It stays null before that, or when the host supplies
     * no RNAlbumCamera.
     */
    private RNAlbumCamera albumCamera;

    public JKNImagePickerManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }

    @Override
    public void initialize() {
        super.initialize();
        albumCamera = getImpl(RNAlbumCamera.class);
        // Registering lets results from screens the bridge started come back through
        // onActivityResult.
        getReactApplicationContext().addActivityEventListener(this);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        // Unregistered before super, so the context stops calling this module while the module is
        // torn down.
        getReactApplicationContext().removeActivityEventListener(this);
        super.onCatalystInstanceDestroy();
    }

    @ReactMethod
    public void openCamera(ReadableMap map, Callback yes, Callback no) {
        if (albumCamera != null) {
            albumCamera.openCamera(map, yes, no);
        }
    }

    @ReactMethod
    public void openAlbum(ReadableMap map, Callback yes, Callback no) {
        if (albumCamera != null) {
            albumCamera.openAlbum(map, yes, no);
        }
    }

    @ReactMethod
    public void openCameraWithView(ReadableMap map, Callback yes, Callback no) {
        if (albumCamera != null) {
            albumCamera.openCameraWithView(map, yes, no);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result reaches the bridge together with the context's current Activity. With no
        // current Activity, the result is dropped.
        Activity activity = getCurrentActivity();
        if (albumCamera != null && activity != null) {
            albumCamera.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
