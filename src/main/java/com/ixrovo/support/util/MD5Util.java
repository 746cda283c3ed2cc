/*
 * Turns text (as UTF-8 bytes) or a file's whole contents into an MD5 digest written as lower-case
 * hex, both paths ending in hex. Any failure to read the file or get the digest gives null instead
 * of an exception, and getMd5 is the same call as md5.
 */
package com.ixrovo.support.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** MD5 digests as 32 lower-case hex digits; null when the input can't be read. */
public class MD5Util {

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Each byte gives two hex digits, high nibble first; the & 0xf masks off the sign bits
            // that >> copies in, so the byte 0xAB (-85) gives "ab" and not a minus sign.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMd5(String text) {
        return md5(text);
    }

    public static String getFileMd5(File file) {
        // Folders and missing paths give null before any stream is opened.
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            // Reading in 8 KB blocks means a large file is never held whole in memory; the loop
            // ends when read returns -1 at the end of the file.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (Exception e) {
            return null;
        }
    }
}
