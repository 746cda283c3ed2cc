/*
 * Turns a string into the lowercase hex MD5 of its bytes, the name used for cached share files.
 */
package com.ixrovo.sharemodule.utils;

import android.text.TextUtils;

import java.security.MessageDigest;

public class MD5 {

    public static String md5(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return "";
        }
        // Uses the platform default charset; null or empty input gives an empty string, not a
        // hash.
        return md5Hex(imgUrl.getBytes());
    }

    public static String md5Hex(byte[] data) {
        final char[] hex = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'
                , 'a', 'b', 'c', 'd', 'e', 'f' };

        String result = null;

        try {
            final MessageDigest dig = MessageDigest.getInstance("MD5");
            dig.update(data);
            final byte[] digest = dig.digest();
            final int length = 16;
            final char[] chars = new char[32];
            // Each of the 16 digest bytes becomes two hex digits, high nibble first; masking
            // before the shift drops the sign, so byte 0xA7 gives "a7".
            for (int i = 0, j = 0; i < length; i++) {
                chars[j++] = hex[((0xF0) & digest[i]) >>> 4];
                chars[j++] = hex[(0x0F) & digest[i]];
            }
            result = new String(chars);
        } catch (Exception e) {
            e.printStackTrace();
            // If the digest can't be made, the result is null.
            result = null;
        }
        return result;
    }
}
