/*
 * closeIloan only writes a debug log line and changes no state, so callers may call it at any
 * time.
 */
package com.pingan.anydoor.sdk.module.plugin.utils;

import com.pingan.anydoor.library.hflog.Logger;

/**
 * Native plugins opened from the SDK. The loan plugin's SDK is not part of this build, so there is
 * no loan page to close.
 */
public class NativePluginOpenUtil {
    public static void closeIloan() {
        Logger.d("NativePluginOpenUtil", "closeIloan: no loan plugin in this build");
    }
}
