/*
 * Turns a message into Base64 of its UTF-8 bytes on one line, since NO_WRAP adds no line breaks.
 */
package com.tendcloud.tenddata.events;

import android.util.Base64;

/**
 * Encodes a line before it goes to the SDK's log file.
 */
final class LogEncoder {
    static String encode(String message) throws Exception {
        return Base64.encodeToString(message.getBytes("UTF-8"), Base64.NO_WRAP);
    }
}
