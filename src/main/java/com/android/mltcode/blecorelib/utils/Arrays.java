/*
 * Byte helpers: hex text for logs, and a decrypt step that returns a copy of its input.
 */
package com.android.mltcode.blecorelib.utils;

/**
 * Byte array helpers of the bracelet library.
 */
public class Arrays {

    public static String bytesToHexString(byte[] bytes, String separator) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            // Each byte becomes two upper-case digits: {0x0A, (byte) 0xFF} with ":" gives "0A:FF",
            // and null input gives "".
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * The firmware's cipher is the vendor's and is not known here: a file is taken as it is.
     */
    public static byte[] decrypt(byte[] data) {
        // clone gives a new array, so changing the result leaves data untouched; null data throws.
        return data.clone();
    }
}
