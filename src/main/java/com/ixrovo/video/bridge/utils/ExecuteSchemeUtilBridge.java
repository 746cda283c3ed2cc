/*
 * Forwards the link to the scheme bridge that BridgeManager holds, looked up anew on each call.
 */
package com.ixrovo.video.bridge.utils;

import android.content.Context;

import com.ixrovo.healthmodulebridge.BridgeManager;

/**
 * Opens a link through the app's scheme handling (the bridge the app provides).
 */
public class ExecuteSchemeUtilBridge {

    public static void gotoLink(Context context, String url) {
        BridgeManager.get().getExecuteSchemeUtilBridge().gotoLink(context, url);
    }
}
