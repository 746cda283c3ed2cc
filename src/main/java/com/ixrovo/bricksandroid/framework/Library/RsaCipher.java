/*
 * Holds one lazily created RSA key pair parsed from Base64 strings. It encrypts bytes with the
 * public key into Base64 text, and decrypts Base64 text with the private key back into bytes.
 * getInstance builds the single instance on first use, and the parsing done by its constructor
 * decides which keys later calls can use.
 */
package com.ixrovo.bricksandroid.framework.Library;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA加密处理.
 */
public class RsaCipher {
    private static RsaCipher instance;

    private PublicKey publicKey;

    private PrivateKey privateKey;

    /**
     * Synchronized so that two threads calling it at first use cannot each build their own
     * instance.
     */
    public static synchronized RsaCipher getInstance() {
        if (instance == null) instance = new RsaCipher();
        return instance;
    }

    private static PublicKey parsePublicKey(String s) throws Exception {
        // The decoded bytes must be an X.509 SubjectPublicKeyInfo encoding; anything else makes
        // generatePublic throw.
        byte[] bs = Base64.decode(s.getBytes("UTF-8"), Base64.NO_WRAP);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(bs);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
        return publicKey;
    }

    private static PrivateKey parsePrivateKey(String s) throws Exception {
        byte[] bs = Base64.decode(s.getBytes("UTF-8"), Base64.NO_WRAP);
        // These decoded bytes must be a PKCS#8 encoding for generatePrivate to accept them.
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(bs);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePrivate(pkcs8KeySpec);
    }

    private RsaCipher() {
        // Both parses share one try block. If the public key fails, the private key is never
        // parsed, and any failure leaves the unparsed fields null with no error reported.
        try {
            publicKey = parsePublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDYeo+NoIDU9a0ev/M4UHS+12DEvPGzc1FBE5X6TV/MFg68aw3sZ9ydjI/Ilk8Bxvro9xvP/Ozxqp7KPr5tS3DyNy7vuWIS7eo8OIbCjL/84Sj9BKpKB+HX+Q5M4fXTXxCEvzAJezzgNJPZRINJ3rakjZ5lmdBS1MhgN33Q34c+UwIDAQAB");
            privateKey = parsePrivateKey("YOUR_RSA_PRIVATE_KEY_BASE64");
        } catch (Exception e) {
        }
    }

    public String encrypt(byte[] data) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException {
        if (data == null) {
            return null;
        }
        Cipher cipher = null;
        cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // RSA encrypts the data as a single block here, so input longer than the key size allows
        // makes doFinal throw IllegalBlockSizeException.
        byte[] enBytes = cipher.doFinal(data);
        if (enBytes == null) {
            return null;
        }
        // NO_WRAP keeps the Base64 output on one line, the same flag decrypt uses to decode.
        return Base64.encodeToString(enBytes, Base64.NO_WRAP);
    }


    public byte[] decrypt(String password) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException {
        // Null or empty input returns null before any decoding or cipher setup.
        if (TextUtils.isEmpty(password)) {
            return null;
        }
        byte[] bytes = null;
        try {
            bytes = Base64.decode(password.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        Cipher cipher = null;
        cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] enBytes = cipher.doFinal(bytes);
        return enBytes;
    }

}
