/*
 * Handler that can take a package-local HandlerCallback, which it holds through a WeakReference so
 * the handler does not keep the callback reachable. The parent's callback type is passed straight
 * to the parent instead. After setValid(false), every later message is dropped.
 */
package com.ixrovo.hm.sdk.android.util;

import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The weak-callback Handler of com.ixrovo.sharemodule.common.NoLeakHandler under this package's name.
 * Its own callers implement HandlerCallback.handleMessage (held weakly too).
 */
public class NoLeakHandler extends com.ixrovo.sharemodule.common.NoLeakHandler {

    /** The callback of this package's callers. */
    public interface HandlerCallback {
        void handleMessage(Message msg);
    }

    private volatile boolean valid = true;
    private WeakReference<HandlerCallback> ownCallback;

    public NoLeakHandler(com.ixrovo.sharemodule.common.NoLeakHandler.HandlerCallback callback) {
        super(callback);
    }

    public NoLeakHandler(HandlerCallback callback) {
        // The parent gets no callback, and a non-null ownCallback is what marks instances made by
        // this constructor.
        super((com.ixrovo.sharemodule.common.NoLeakHandler.HandlerCallback) null);
        ownCallback = new WeakReference<HandlerCallback>(callback);
    }

    /** While not valid, messages are dropped (e.g. after the screen has closed). */
    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!valid) {
            return;
        }
        // ownCallback is null only after the parent-callback constructor; once the weak callback
        // has been collected, the message is simply dropped.
        if (ownCallback == null) {
            super.handleMessage(msg);
        } else if (ownCallback.get() != null) {
            ownCallback.get().handleMessage(msg);
        }
    }
}
