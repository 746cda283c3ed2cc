/*
 * Checks that a module's bundle path can be loaded, hands it to the host and reports a status.
 * Every path through loadBundle makes exactly one listener call, so listener must not be null.
 */
package com.ixrovo.reactnative.utils;

import android.content.Context;

import com.ixrovo.reactnative.base.PingAnReactNativeHost;
import com.ixrovo.reactnative.model.PlugModuleInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * Checks that a module's bundle is there before its host loads it.
 */
public final class ReactLoadUtils {
    public static final String ASSETS = "assets://";

    /**
     * status 0 loaded; -1 bundle file not found; -2 assets bundle unreadable; -3 no host.
     */
    public interface OnLoadScriptListener {
        void onLoadScriptResult(int status, String info);
    }

    public static void loadBundle(PingAnReactNativeHost host, OnLoadScriptListener listener, PlugModuleInfo moduleInfo) {
        if (host == null) {
            listener.onLoadScriptResult(-3, "no react host");
            return;
        }
        String path = moduleInfo.getBundlePath();
        if (path != null && path.startsWith(ASSETS)) {
            if (!assetExists(host.getContext(), path.substring(ASSETS.length()))) {
                listener.onLoadScriptResult(-2, path);
                return;
            }
        } else if (!ReactUtils.isFileExists(path)) {
            listener.onLoadScriptResult(-1, path);
            return;
        }
        // The path is set before the success call, so the listener can start loading right away.
        host.setBundlePath(path);
        listener.onLoadScriptResult(0, path);
    }

    private static boolean assetExists(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
