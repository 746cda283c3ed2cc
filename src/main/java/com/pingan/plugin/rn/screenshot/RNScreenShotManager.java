/*
 * Watches the external image store and, when a change is judged to be a screenshot, emits a
 * screenshot event with the image path to React Native JS. register must come first, because it
 * stores the context and builds the image handler and observer that unregister and the event
 * sender rely on.
 */
package com.pingan.plugin.rn.screenshot;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.pingan.plugin.rn.util.EventEmitter;

public class RNScreenShotManager {

    private Context context;
    private ScreenShotContentObserver contentObserver;
    private ScreenShotImageHandler imageHandler;

    private void setupImageHandler() {
        imageHandler = new ScreenShotImageHandler(context, new OnScreenShotListener() {
            @Override
            public void onScreenShot(String imgPath) {
                sendScreenShotEvent(imgPath);
            }
        });
        // The observer is built after the image handler because it keeps the handler reference it
        // is given at construction.
        createContentObserver();
    }

    private void createContentObserver() {
        contentObserver = new ScreenShotContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new Handler(Looper.getMainLooper()), imageHandler);
    }

    public void register(Context context) {
        this.context = context;
        setupImageHandler();
        // notifyForDescendants is false, so changes reported only on a single image's descendant
        // URI do not trigger the observer.
        this.context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                , false, contentObserver);
    }

    public void unregister() {
        context.getContentResolver().unregisterContentObserver(contentObserver);
    }

    private void sendScreenShotEvent(String imgPath) {
        // Events go out only when the registered context is a ReactContext; any other context is
        // ignored.
        if (context == null) return;
        if (context instanceof ReactContext) {
            WritableMap params = Arguments.createMap();
            params.putString("imgUrl", imgPath);
            EventEmitter.emitEvent((ReactContext) context, "rnkit.event.user_did_take_screenshot", params);
        }
    }
}
