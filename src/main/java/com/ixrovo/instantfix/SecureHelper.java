/*
 * Wraps javax.crypto for the patch framework. encrypt and decrypt turn the stored patch info into
 * bytes and back, decryptMessage opens the server's patch reply, and getSalt supplies the salt for
 * the file MD5. Key material, algorithm name, transformation and IV all come from native methods,
 * so the library implementing them must be loaded before any call.
 */
package com.ixrovo.instantfix;

import android.support.annotation.Nullable;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 安全Helper，负责补丁信息的加密、解密，并提供校验用的盐值
 */
public class SecureHelper {

    @Nullable
    //文件信息加密
    static byte[] encrypt(String patchInfoJson) {
        // The key bytes are the seed's default-charset bytes, and the algorithm and transformation
        // names come from native calls keyed by the app key. decrypt must get the same seed, names
        // and IV to reverse this; any exception gives null.
        try {
            String appKey = nativeGetAPPKey();
            String seed = nativeGetSeed(appKey);
            SecretKeySpec skeySpec = new SecretKeySpec(seed.getBytes(), nativeGetAlgorithm(appKey));
            Cipher cipher = Cipher.getInstance(nativeGetTransformation(appKey));
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, createIv());
            return cipher.doFinal(patchInfoJson.getBytes());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    //文件信息解密
    static String decrypt(byte[] info) {
        try {
            // Builds the cipher exactly as encrypt does, only in decrypt mode. Failed decryption
            // returns null rather than throwing.
            String appKey = nativeGetAPPKey();
            String seed = nativeGetSeed(appKey);
            SecretKeySpec skeySpec = new SecretKeySpec(seed.getBytes(), nativeGetAlgorithm(appKey));
            Cipher cipher = Cipher.getInstance(nativeGetTransformation(appKey));
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, createIv());
            return new String(cipher.doFinal(info));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    //消息内容解密
    static String decryptMessage(byte[] infoData) {
        try {
            // Uses its own key and IV, separate from encrypt and decrypt. The key string is also
            // the input to the algorithm and transformation lookups.
            String messageKey = nativeGetMessageKey();
            SecretKeySpec skeySpec = new SecretKeySpec(messageKey.getBytes(), nativeGetAlgorithm(messageKey));
            Cipher cipher = Cipher.getInstance(nativeGetTransformation(messageKey));
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, createMessageIv());
            return new String(cipher.doFinal(infoData));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    //获取加盐数据
    static String getSalt() {
        // Unlike the other methods here there is no try/catch, so a failure in a native call
        // reaches the caller.
        String appKey = nativeGetAPPKey();
        return nativeGetSalt(appKey);
    }

    //加密随机数组
    private static IvParameterSpec createIv() {
        // cipher.init throws when these bytes do not fit the transformation, and the calling
        // methods catch that.
        return new IvParameterSpec(nativeGetIV());
    }

    //消息解密随机数组
    private static IvParameterSpec createMessageIv() {
        return new IvParameterSpec(nativeGetMessageIV());
    }

    //获取密钥
    private static native String nativeGetAPPKey();

    //获取盐值
    private static native String nativeGetSalt(String appKey);

    //获取加密种子
    private static native String nativeGetSeed(String appKey);

    //获取加密算法
    private static native String nativeGetAlgorithm(String appKey);

    //获取加密方式
    private static native String nativeGetTransformation(String appKey);

    //获取加密的IV随机数组
    private static native byte[] nativeGetIV();

    //获取配置信息解密的Key
    private static native String nativeGetMessageKey();

    //获取配置信息解密的IV随机数组
    private static native byte[] nativeGetMessageIV();
}
