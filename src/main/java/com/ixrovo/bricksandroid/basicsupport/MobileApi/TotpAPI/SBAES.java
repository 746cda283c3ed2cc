/*
 * Both directions derive the AES key from the MD5 of the key string's UTF-8 bytes. A fresh Cipher
 * is built on every call, so instances hold no state.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a 128-bit key made from the MD5 of a key string: decrypts the seed
 * key that the gateway sends and encrypts the fields that TTSignature hides.
 */
public class SBAES {

    /**
     * Unlike process, encrypt lets failures propagate to the caller.
     */
    public byte[] encrypt(byte[] data, String key) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
    }

    /**
     * Decrypts data; what can't be decrypted gives an empty array.
     */
    public byte[] process(byte[] data, String key) {
        try {
            return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // MD5 always yields 16 bytes, which fixes the key at AES-128 whatever the length of the
        // string.
        byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"));
        return cipher;
    }
}
