/*
 * Decodes Base64 with the platform decoder's default flags and reads the bytes as UTF-8.
 */
package com.ixrovo.support.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Base64 text back to its UTF-8 text; null when it isn't Base64. */
public class EncodeUtil {

    public static String base64DecodeToString(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
