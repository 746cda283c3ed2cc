/*
 * Wraps the JCA for RSA. encodeByPublicKey encrypts with a raw DER X.509 key, while sign takes a
 * Base64 PKCS#8 private key and returns a Base64 signature. verifySignKey is plain shared static
 * state that other code sets and reads.
 */
package com.pingan.anydoor.library.hfendecrypt;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with X.509 public and PKCS#8 private keys.
 */
public class RSACoder {
    /** The key that verifies signed answers, set for the environment at init. */
    public static String verifySignKey;

    /**
     * The key arrives as raw encoded bytes, not Base64 as in sign. The transformation string picks
     * the padding, and doFinal runs once, so data must fit a single RSA block: with PKCS#1 v1.5
     * padding and a 2048-bit key that is at most 245 bytes.
     */
    public static byte[] encodeByPublicKey(byte[] data, byte[] publicKey, String transformation) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey));
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    /** Signs the text with a Base64 private key; the signature in Base64. */
    public static String sign(String data, String privateKey, String charset, String provider, String algorithm)
            throws Exception {
        // NO_WRAP is used both when decoding the key and when encoding the result, so neither
        // string may contain line breaks. The algorithm names the signature scheme given to
        // Signature.getInstance.
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP)));
        Signature signature = Signature.getInstance(algorithm);
        signature.initSign(key);
        signature.update(data.getBytes(charset));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
