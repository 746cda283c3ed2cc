/*
 * Keeps only a weak reference to its callback and forwards each message to it; once the callback
 * has been collected, messages are dropped. The parent is given no callback, since handleMessage
 * here does the dispatch.
 */
package com.ixrovo.androidtools;

import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The weak-callback Handler of com.ixrovo.sharemodule.common.NoLeakHandler under this package's name;
 * its callers name the callback's method handleMessage.
 */
public class NoLeakHandler extends com.ixrovo.sharemodule.common.NoLeakHandler {
    public interface HandlerCallback {
        void handleMessage(Message msg);
    }

    private final WeakReference<HandlerCallback> callbackRef;

    public NoLeakHandler(HandlerCallback callback) {
        super((com.ixrovo.sharemodule.common.NoLeakHandler.HandlerCallback) null);
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        HandlerCallback callback = callbackRef.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
