/*
 * Computes MD5 digests and renders them as lower-case hex, for strings (hashed as UTF-8 bytes) and
 * for whole files read in chunks. Both entry points return null instead of throwing, on null or
 * missing input or on any failure, and share the private hex formatter.
 */
package com.pingan.anydoor.library.hfendecrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex.
 */
public class MD5Coder {

    public static String encodeToString(String text) {
        if (text == null) {
            return null;
        }
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only a regular file is hashed: a null file, a directory or a missing path gives null. The
     * file is streamed through the digest in 8 KB chunks, so its size does not bound memory.
     */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Each byte is masked to 0..255 before formatting, so -1 gives "ff" and 10 gives "0a". A
     * 16-byte MD5 digest always yields 32 characters.
     */
    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
