/*
 * A single stateless static helper, so any thread may call it; the result depends only on the
 * entries and the key, never on the order of the map passed in.
 */
package com.android.mltcode.blecorelib.network;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs the requests to the bracelet's server: the MD5 (lower-case hex) of the parameters sorted by
 * name as "k1=v1&k2=v2" followed by the key; a "sign" parameter already there is left out.
 */
public class HttpResultParser {

    public static String sign(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        // Copying into a TreeMap gives name order whatever map is passed; a null name makes the
        // copy throw, and a null value is written as "null".
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(e.getKey())) {
                continue;
            }
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        // The key follows the last pair with no separator: {b=2, a=1} with key K hashes
        // "a=1&b=2K", and an empty map hashes just the key.
        text.append(key);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                // Masking with 0xff stops negative bytes from sign-extending, so each byte gives
                // exactly two digits and the result is always 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
