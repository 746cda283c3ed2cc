/*
 * Messages are always handled on the main looper. Once the callback has been garbage-collected,
 * later messages are dropped silently.
 */
package com.ixrovo.video.goods.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its callback weakly, so a pending message does not keep a view
 * alive.
 */
public class NoLeakHandler extends Handler {

    public interface HandlerCallback {
        void handleMessage(Message msg);
    }

    /**
     * Only a weak reference is kept, so the caller must hold its callback strongly for as long as
     * it wants messages.
     */
    private final WeakReference<HandlerCallback> callbackRef;

    public NoLeakHandler(HandlerCallback callback) {
        super(Looper.getMainLooper());
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        HandlerCallback callback = callbackRef.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
