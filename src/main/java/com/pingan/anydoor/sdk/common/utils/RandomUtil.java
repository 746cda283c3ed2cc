/*
 * Builds 16-character strings by drawing each character on its own from a 62-symbol alphabet with
 * one shared SecureRandom.
 */
package com.pingan.anydoor.sdk.common.utils;

import java.security.SecureRandom;

/**
 * Random keys.
 */
public class RandomUtil {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** 16 letters and digits: an AES key. */
    public static String getStringRandom() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            // nextInt(62) gives 0..61, so every index is valid; each character carries about 5.95
            // bits, about 95 bits over 16 characters.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
