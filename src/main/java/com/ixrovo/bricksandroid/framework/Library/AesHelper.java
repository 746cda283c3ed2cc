/*
 * AES helpers for strings and bytes. An instance wraps a key and an IV and runs CBC with PKCS5
 * padding, or CFB without padding when useCfb is set. The static helpers decode a Base64 key from
 * JkConfigManager, build an instance whose IV is derived from that key, and convert to and from
 * Base64 text. encryptString and decryptString are counterparts of each other. encryptWithKey and
 * decryptBytes use ECB instead, so their output does not pair with the first two.
 */
package com.ixrovo.bricksandroid.framework.Library;

import android.text.TextUtils;
import android.util.Base64;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkConfigManager;

import java.io.UnsupportedEncodingException;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class AesHelper {

    private IvParameterSpec ivSpec;

    private SecretKeySpec secretKey;

    private boolean useCfb = false;

    private static String ALGORITHM = "AES";
    private static String CIPHER_TRANSFORMATION = "AES/ECB/PKCS7Padding";

    public AesHelper(byte[] key, byte[] iv) {
        // The key must be at least 16 bytes, and an IV, when given, must also be at least 16
        // bytes; a null IV is accepted because one is derived below.
        if (key == null || key.length < 16 || (iv != null && iv.length < 16)) {
            throw new RuntimeException("Error Iv.");
        }
        // without an explicit IV, one is derived from the key
        byte[] iv1 = (iv == null) ? Md5Digest.md5(key) : iv;
        secretKey = new SecretKeySpec(key, "AES");
        ivSpec = new IvParameterSpec(iv1);
    }

    /**
     * A new Cipher is created on every call, so no cipher state is kept between calls; any
     * failure, including an invalid key length, comes back as an unchecked RuntimeException.
     */
    byte[] encrypt(byte[] data) {
        try {
            if (useCfb) {
                Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
                return cipher.doFinal(data);
            } else {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
                return cipher.doFinal(data);
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Mirrors encrypt with the same key, IV and mode; in CBC mode a wrong key or corrupted input
     * normally fails the padding check and surfaces as a RuntimeException.
     */
    public byte[] decrypt(byte[] data) {
        try {
            if (useCfb) {
                Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
                byte[] decrypted = cipher.doFinal(data);
                return decrypted;
            } else {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
                return cipher.doFinal(data);
            }

        } catch (Exception e) {
             throw new RuntimeException(e);
        }
    }

    /**
     * Expects Base64 ciphertext as produced by encryptString and returns null for empty input or
     * when decryption throws, so callers cannot tell a bad key from bad data.
     */
    public static String decryptString(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        // The configured key is itself Base64 text; its decoded length of 16, 24 or 32 bytes
        // selects AES-128, 192 or 256.
        byte[] keyBytes = Base64.decode(JkConfigManager.getInstance().getAesKey(), Base64.NO_WRAP);
        AesHelper aesHelper = new AesHelper(keyBytes, null);
        byte[] decrypted = null;
        try {
            decrypted = aesHelper.decrypt(Base64.decode(s, Base64.NO_WRAP));
        } catch (Exception e) {
            return null;
        }
        if (decrypted == null) {
            return null;
        }
        try {
            return new String(decrypted, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String decryptValue(String s) {
        return AesHelper.decryptString(s);
    }

    public static String encryptString(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        byte[] keyBytes = Base64.decode(JkConfigManager.getInstance().getAesKey(), Base64.NO_WRAP);
        AesHelper aesHelper = new AesHelper(keyBytes, null);
        // getBytes uses the platform default charset, which on Android is UTF-8, so it matches the
        // UTF-8 decoding in decryptString.
        byte[] encrypted = aesHelper.encrypt(s.getBytes());
        encrypted = Base64.encode(encrypted, Base64.NO_WRAP);
        try {
            return new String(encrypted, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Encrypts with ECB and no IV, and returns null when the key is null, the text is empty or the
     * cipher throws; the result uses Base64.DEFAULT, which inserts line breaks, unlike the NO_WRAP
     * encoding used elsewhere.
     */
    public static String encryptWithKey(String s, byte[] key) {
        try{
            if(key != null && !TextUtils.isEmpty(s)) {
                SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
                byte[] sourceBytes = s.getBytes();
                // With no padding mode, the input must be a whole number of blocks. For a 20-byte
                // string sizeCheck is 4, so 12 spaces are appended to reach 32 bytes; a 32-byte
                // string is encrypted unchanged.
                int sizeCheck = sourceBytes.length % 16;
                if(sizeCheck == 0) {
                    sourceBytes = s.getBytes();
                } else {
                    // pad with spaces up to the next 16-byte block
                    String extendable = "                ";
                    String result = s + extendable.substring(sizeCheck);
                    sourceBytes = result.getBytes();
                }
                Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
                byte[] bytes = cipher.doFinal(sourceBytes);
                return Base64.encodeToString(bytes, Base64.DEFAULT);
            }

        }catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes Base64-encoded bytes, decrypts them with ECB and PKCS7 padding through the
     * BouncyCastle provider, and lets every failure propagate as a checked exception.
     */
    public static byte[] decryptBytes(byte[] bytes) throws Exception{
        byte[] keyBytes = Base64.decode(JkConfigManager.getInstance().getAesKey(), Base64.NO_WRAP);
        byte [] encrypted = Base64.decode(bytes,Base64.NO_WRAP);
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, ALGORITHM);
        // This runs on every call; addProvider returns -1 and changes nothing when a provider with
        // the same name is already installed.
        Security.addProvider(new BouncyCastleProvider());
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION, "BC");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        return cipher.doFinal(encrypted);
    }
}
