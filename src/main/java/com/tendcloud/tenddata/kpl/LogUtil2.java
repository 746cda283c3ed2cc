/*
 * Writes each message to Android's info log under the TCAgent tag.
 */
package com.tendcloud.tenddata.kpl;

import android.util.Log;

/**
 * The agent's log.
 */
final class LogUtil2 {
    static void log(String message) {
        Log.i("TCAgent", message);
    }
}
