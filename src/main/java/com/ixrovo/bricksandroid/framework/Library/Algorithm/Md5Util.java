/*
 * Computes MD5 digests of byte arrays, strings and files, returning either the raw 16-byte digest
 * or a 32-character uppercase hex string built by toHex. Each method gets its own MessageDigest
 * and feeds it the whole input. On failure it prints the stack trace and returns an empty string
 * for the hex variants or null for the byte variants instead of throwing.
 */
package com.ixrovo.bricksandroid.framework.Library.Algorithm;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * MD5计算帮助类.
 */
public class Md5Util {
    /**
     * MD5计算
     *
     * @param data 输入要计算的数据，返回MD5十六进制字符串
     * @return 返回计算后的MD5十六进制字符串
     */
    public static String CalcString(byte[] data) {
        try {
            MessageDigest alg = java.security.MessageDigest.getInstance("MD5");
            alg.update(data);
            byte[] digest = alg.digest();
            // 如果要验证已有的 MD5 加密，可计算后转换成十六进制的字符串，用于和已有的字符串比较
            String cipher = toHex(digest);
            return cipher;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable, and an empty string can never equal a real
        // 32-character digest.
        return "";
    }


    /**
     * MD5计算
     *
     * @param data 输入要计算的数据，返回二进制byte[]
     * @return 返回二进制byte[]
     */
    public static byte[] CalcBytes(byte[] data) {
        try {
            MessageDigest alg = java.security.MessageDigest.getInstance("MD5");
            alg.update(data);
            return alg.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * MD5计算
     *
     * @param str 输入要计算的字符串，返回MD5十六进制字符串
     * @return 返回计算后的MD5十六进制字符串
     */
    public static String CalcString(String str) {
        try {
            MessageDigest alg = java.security.MessageDigest.getInstance("MD5");
            // Encodes the text as UTF-8 before hashing, so the same text gives the same digest
            // whatever the device charset is.
            byte[] data = str.getBytes("UTF-8");
            alg.update(data);
            byte[] digest = alg.digest();
            // 如果要验证已有的 MD5 加密，可计算后转换成十六进制的字符串，用于和已有的字符串比较
            String cipher = toHex(digest);

            return cipher;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
        }
        // Also returned when UTF-8 encoding fails, which is swallowed without printing a stack
        // trace.
        return "";
    }

    /**
     * MD5计算,返回二进制
     *
     * @param str 输入要计算的字符串，返回二进制的数据
     * @return 返回计算后的二进制
     */
    public static byte[] CalcBytes(String str) {
        try {
            MessageDigest alg = java.security.MessageDigest.getInstance("MD5");
            // getBytes() here uses the platform default charset rather than UTF-8, so for
            // non-ASCII text the bytes hashed can differ from those hashed by CalcString(String).
            alg.update(str.getBytes());
            byte[] digest = alg.digest();
            return digest;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * MD5 计算文件的MD5值
     *
     * @param FilePath 文件的路径
     * @return MD5值
     */
    public static String GetFileMd5(String FilePath) {
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            InputStream is = new FileInputStream(FilePath);
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Reads 1 KB chunks and hashes only the len bytes actually filled. The loop ends when
            // read returns -1 at end of file.
            while ((len = is.read(buffer)) > 0) {
                md.update(buffer, 0, len);
            }
            is.close();

            byte[] digest = md.digest();
            // 如果要验证已有的 MD5 加密，可计算后转换成十六进制的字符串，用于和已有的字符串比较
            String cipher = toHex(digest);
            return cipher;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Any failure, such as a missing file or a read error, yields an empty string here.
        return "";
    }

    private static String toHex(byte input[]) {
        String output = "";
        for (int i = 0; i < input.length; i++) {
            // Masking with 0xFF turns the signed byte into 0–255. For example, byte -1 becomes 255
            // and prints as FF instead of ffffffff.
            String tmp = Integer.toHexString(0xFF & input[i])
                    .toUpperCase(Locale.getDefault());
            // Pads single digits so each byte takes exactly two characters. For example, 0x0A
            // gives 0A, and 16 digest bytes give 32 characters.
            output += tmp.length() == 1 ? "0" + tmp : tmp;
        }
        return output;
    }


}
