/*
 * A `Handler` that passes each message to a callback it holds only through a `WeakReference`. The
 * handler and its queued messages therefore do not keep that callback alive. Messages arriving
 * after the callback is collected are dropped.
 */
package com.ixrovo.sharemodule.common;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class NoLeakHandler extends Handler {
    public static interface HandlerCallback {
        public void onMessage(Message msg);
    }

    private WeakReference<HandlerCallback> callbackRef = new WeakReference<HandlerCallback>(null);
    private boolean enabled = true;

    public NoLeakHandler(HandlerCallback callback) {
        this.callbackRef = new WeakReference<HandlerCallback>(callback);
    }


    @Override
    public void handleMessage(Message msg) {
        // The message is silently ignored when the callback has been garbage collected or
        // `enabled` is false.
        if ((callbackRef.get() != null) && (enabled)) {
            callbackRef.get().onMessage(msg);
        }
    }
}
