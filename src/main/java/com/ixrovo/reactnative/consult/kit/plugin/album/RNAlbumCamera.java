/*
 * Defines the bridge that JKNImagePickerManager passes its JS calls and its Activity results to.
 * Each open method receives the JS options map and two callbacks.
 */
package com.ixrovo.reactnative.consult.kit.plugin.album;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

/**
 * Photos taken or picked for JS: yes gets the result, no the reason it failed.
 */
public interface RNAlbumCamera extends IMedRNBridge {

    void openCamera(ReadableMap map, Callback yes, Callback no);

    void openAlbum(ReadableMap map, Callback yes, Callback no);

    void openCameraWithView(ReadableMap map, Callback yes, Callback no);

    /**
     * Receives the Activity that was current in the React context, so the host can handle results
     * of screens it started.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
