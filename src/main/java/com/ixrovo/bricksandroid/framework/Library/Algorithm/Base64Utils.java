/*
 * Thin wrapper over Android Base64; malformed input makes Base64.decode throw
 * IllegalArgumentException.
 */
package com.ixrovo.bricksandroid.framework.Library.Algorithm;

import android.util.Base64;

public class Base64Utils {

    /**
     * The bytes of Base64 text (standard alphabet, line breaks allowed).
     */
    public static byte[] Decode2Bytes(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
