/*
 * Writes to Android's log under the SDK's tag: errors with their stack trace, and info lines
 * joined by spaces.
 */
package com.tendcloud.tenddata.events;

import android.util.Log;

/**
 * The SDK's own error log.
 */
final class SdkLog {
    static void error(Throwable e) {
        Log.e(SdkConfig.logTag, "error", e);
    }

    static void info(String[] lines) {
        Log.i(SdkConfig.logTag, String.join(" ", lines));
    }
}
