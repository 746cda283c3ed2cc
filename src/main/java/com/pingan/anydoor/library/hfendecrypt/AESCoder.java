/*
 * Encrypts and decrypts text with AES, using the key's UTF-8 bytes directly as the key; any
 * exception, a null input included, is logged and turned into null.
 */
package com.pingan.anydoor.library.hfendecrypt;

import android.util.Base64;

import com.pingan.anydoor.library.hflog.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) over UTF-8 text, the cipher text in Base64 without line breaks.
 * A failure gives null.
 */
public class AESCoder {

    public static String encrypt(String src, String key) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(src.getBytes("UTF-8"));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.e("AESCoder", e);
            return null;
        }
    }

    public static String decrypt(String src, String key) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(src, Base64.NO_WRAP));
            return new String(out, "UTF-8");
        } catch (Exception e) {
            Logger.e("AESCoder", e);
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // A new Cipher is made on every call, because a Cipher keeps state between uses.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 byte length must be a valid AES key size (16, 24 or 32); otherwise init
        // throws and the caller returns null.
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return cipher;
    }
}
