/*
 * Encrypts a short text with RSA, using a hex modulus supplied by the caller and a fixed public
 * exponent, and returns uppercase hex. encrypt builds a random-padded block the size of the
 * modulus via buildPaddedMessage and raises it to the exponent mod the modulus. It then left-pads
 * the result with zeros to 256 hex digits. Every failure comes back as an empty string.
 */
package com.pingan.anydoor.rymlogin.sdk.rsa;

import android.text.TextUtils;

import java.math.BigInteger;
import java.security.SecureRandom;

public class RsaEncryptor {

    /**
     * Do RSA encrypt for password using RSA_PUBLIC_KEY_MODS.
     *
     * @param msg
     *            Origin password.
     * @return Encrypt password.
     */
    public static String encrypt(String msg, String RSA_PUBLIC_KEY_MODS) {
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(RSA_PUBLIC_KEY_MODS)) {
            return "";
        }
        BigInteger a, b, c = null;
        a = new BigInteger(RSA_PUBLIC_KEY_MODS, 16);
        b = new BigInteger("10001", 16);
        // Block size in bytes, rounding bits up: a 1024-bit modulus gives (1024+7)>>3 = 128.
        c = buildPaddedMessage(msg, (a.bitLength() + 7) >> 3);

        if (c == null) {
            return "";
        }

        BigInteger d = c.modPow(b, a);
        if (d == null) {
            return "";
        }

        String res = d.toString(16).toUpperCase();
        for (int i = 0, len = 256 - res.length(); i < len; ++i) {
            res = "0" + res;
        }
        return res;
    }

    /**
     * Build a RSA padded message for BigInteger.
     *
     * @param msg
     *            Origin password.
     * @param len
     *            Length after RSA MODS.
     *
     * @return Padded message.
     */
    private static BigInteger buildPaddedMessage(String msg, int len) {
        try {
            // Eleven bytes are kept for the 0, 2, random filler and 0 separator framing, so a
            // 128-byte block allows 117 chars. The check counts chars, not encoded bytes.
            if (len < msg.length() + 11) {
                return null;
            }

            int l = len;
            byte[] arr = new byte[l];
            // Writes the text backwards from the block's end, as one to three UTF-8 style bytes
            // per char. If multi-byte chars overrun the space, the index drops below zero and the
            // catch returns null.
            for (int i = msg.length() - 1; i >= 0 && l > 0;) {
                char ch = msg.charAt(i--);
                if (ch < 0x80) {
                    arr[--l] = (byte) ch;
                } else if (ch > 0x7F && ch < 0x800) {
                    arr[--l] = (byte) (ch & 0x3F | 0x80);
                    arr[--l] = (byte) (ch >> 6 | 0xC0);
                } else {
                    arr[--l] = (byte) (ch & 0x3F | 0x80);
                    arr[--l] = (byte) ((ch >> 6 & 0x3F) | 0x80);
                    arr[--l] = (byte) (ch >> 12 | 0xE0);
                }
            }

            arr[--l] = 0;
            byte[] trash = new byte[l];
            SecureRandom rng = new SecureRandom();
            while (l > 2) {
                trash[0] = 0;
                // Each filler byte is redrawn until nonzero, so the separator stays the only zero
                // between header and text.
                while (trash[0] == 0) {
                    rng.nextBytes(trash);
                }
                arr[--l] = trash[0];
            }

            arr[--l] = 2;
            arr[--l] = 0;
            return new BigInteger(arr);
        } catch (final Exception e) {
            return null;
        }
    }
}
