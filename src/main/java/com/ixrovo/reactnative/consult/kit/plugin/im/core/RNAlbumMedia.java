/*
 * Host contract behind JKNMediaPickerManager; the two launch methods receive the current activity
 * as their Context.
 */
package com.ixrovo.reactnative.consult.kit.plugin.im.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

/**
 * Pictures and videos picked or recorded for a chat.
 */
public interface RNAlbumMedia extends IMedRNBridge {

    void openAlbum(Context context, ReadableMap intentArgs, Promise promise);

    void recordVideo(Context context, ReadableMap intentArgs, Promise promise);

    /**
     * JKNMediaPickerManager forwards every activity result here, whatever its requestCode, so the
     * implementation must tell its own requests apart.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
