package com.ixrovo.hm.sdk.android.util;

/** The weak-callback Handler of com.ixrovo.sharemodule.common.NoLeakHandler under this package's name. */
public class NoLeakHandler extends com.ixrovo.sharemodule.common.NoLeakHandler {

    public NoLeakHandler(HandlerCallback callback) {
        super(callback);
    }
}
