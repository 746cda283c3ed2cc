/*
 * Encrypts and decrypts strings with AES under a fixed IV, passing ciphertext around as Base64
 * text without line breaks (flag 2). The key comes from preferences through IdProvider. getKey
 * reuses a stored Base64 key, and only when none is stored does deriveKey hash the SdkConfig seed
 * and store the result. Later calls therefore keep the first key even if the seed changes. Both
 * public methods catch every Throwable and return null, so callers must treat null as failure.
 */
package com.tendcloud.tenddata.events;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class AesCipher {

	/**
	 * The transformation name is kept Base64-encoded and decoded once, when the class loads.
	 */
	private static final String TRANSFORMATION = new String(Base64.decode(
			"QUVTL0NCQy9QS0NTN1BhZGRpbmc=", 2));
	/**
	 * Every message in both directions uses this same IV, so ciphertext decrypts only with it.
	 */
	private static final byte[] IV = Base64.decode(
			"AAAAAAAAAAAAAAAAAAAAAA==", 2);


	static String encrypt(String clearText) {
		try {
			SecretKeySpec key = getKey(SdkConfig.getKeySeed(SdkConfig.appContext));
			byte[] encrypted = encryptBytes(key, IV, clearText.getBytes("UTF-8"));
			String cipherText = Base64.encodeToString(encrypted, 2);
			return cipherText;
		} catch (Throwable e) {
			return null;
		}
	}

	private static byte[] encryptBytes(SecretKeySpec skeySpec, byte[] iv,
			byte[] clear) throws InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// Mode 1 is Cipher.ENCRYPT_MODE.
		cipher.init(1, skeySpec, new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(clear);
		return encrypted;
	}


	static String decrypt(String cipherText) {
		try {
			// A stored key takes precedence. With none, getKey derives one and stores it, so a
			// decrypt that runs first still leaves a key for later encrypts.
			String key = IdProvider.getAesKey();
			SecretKeySpec skeySpec;
			if (key == null) {
				skeySpec = getKey(SdkConfig.getKeySeed(SdkConfig.appContext));
			} else {
				skeySpec = new SecretKeySpec(Base64.decode(key, 2),
						"AES");
			}

			byte[] encrypted = Base64.decode(cipherText, 2);
			byte[] clear = decryptBytes(skeySpec, IV, encrypted);
			String clearText = new String(clear, "UTF-8");
			return clearText;
		} catch (Throwable e) {
			return null;
		}
	}

	private static byte[] decryptBytes(SecretKeySpec skeySpec, byte[] iv,
			byte[] encrypted) throws InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// Mode 2 is Cipher.DECRYPT_MODE. A wrong key or altered ciphertext usually fails here with
		// BadPaddingException, which decrypt turns into null.
		cipher.init(2, skeySpec, new IvParameterSpec(iv));
		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted;
	}

	// Derives the AES key from a SHA-256 digest and caches it in preferences.
	private static SecretKeySpec deriveKey(String key) throws UnsupportedEncodingException,
			NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		byte[] bytes = key.getBytes("UTF-8");
		digest.update(bytes, 0, bytes.length);
		// SHA-256 yields 32 bytes, so the derived key is 256 bits long.
		byte[] keyBytes = digest.digest();
		String skey = Base64.encodeToString(keyBytes, 2);
		IdProvider.setAesKey(skey);
		SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
		return skeySpec;
	}


	private static SecretKeySpec getKey(String key)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {
		String skey = IdProvider.getAesKey();
		if (skey != null) {
			byte[] keyBytes = Base64.decode(skey, 2);
			SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
			return skeySpec;
		} else {
			return deriveKey(key);
		}
	}
}
