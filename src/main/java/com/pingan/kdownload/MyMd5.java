/*
 * Hashes a file's contents with MD5 and returns the digest as 32 lowercase hex characters, or null
 * if any step fails.
 */
package com.pingan.kdownload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

import org.apache.commons.codec.binary.Hex;

/**
 * @description: 计算文件MD5
 */
public class MyMd5 {
    /***
     * 计算文件MD5
     */
    public static String computeMd5(File file) {
        FileInputStream is = null;
        byte[] bytes;
        String md5;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            is = new FileInputStream(file);
            // Reads the file in 8 KB chunks, so a large file is hashed without loading it all into
            // memory.
            bytes = new byte[1024 * 8];
            int len;
            while ((len = is.read(bytes)) != -1) {
                md.update(bytes, 0, len);
            }
            bytes = md.digest();
            md5 = new String(Hex.encodeHex(bytes));
            return md5;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
