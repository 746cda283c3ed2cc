/*
 * Signs by hashing ticket, current time and key joined in that order, then returns the lowercase
 * hex digest together with the exact timestamp used, so the other side can rebuild the same input.
 */
package com.pingan.anydoor.sdk.common.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.HashMap;

/**
 * Signs a sign-in ticket: SHA-1 (hex) of ticket + timestamp + session key, with the timestamp.
 */
public class SHASignUtils {
    public static HashMap<String, String> getSSOSHA1(String ssoTicket, String key) {
        // A null or empty ticket or key gives null instead of a signature.
        if (TextUtils.isEmpty(ssoTicket) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            String timestamp = String.valueOf(System.currentTimeMillis());
            byte[] digest = MessageDigest.getInstance("SHA-1").digest((ssoTicket + timestamp + key).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking turns a signed byte such as -1 into 255, printed as ff, and %02x pads 10
                // to 0a, so the 20-byte digest always gives 40 hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("timestamp", timestamp);
            map.put("SHA1Value", sb.toString());
            return map;
        } catch (Exception e) {
            return null;
        }
    }
}
