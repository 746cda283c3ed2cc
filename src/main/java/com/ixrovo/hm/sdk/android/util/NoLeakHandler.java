package com.ixrovo.hm.sdk.android.util;

import android.os.Message;

/** The weak-callback Handler of com.ixrovo.sharemodule.common.NoLeakHandler under this package's name. */
public class NoLeakHandler extends com.ixrovo.sharemodule.common.NoLeakHandler {

    private volatile boolean valid = true;

    public NoLeakHandler(HandlerCallback callback) {
        super(callback);
    }

    /** While not valid, messages are dropped (e.g. after the screen has closed). */
    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public void handleMessage(Message msg) {
        if (valid) {
            super.handleMessage(msg);
        }
    }
}
