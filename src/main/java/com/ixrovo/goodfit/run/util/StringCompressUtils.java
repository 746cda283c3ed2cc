/*
 * Compresses strings with gzip and wraps the bytes in single-line Base64, and reverses both steps.
 * Strings become bytes using the platform default charset in both directions, so both ends must
 * share that charset. I/O errors are printed rather than thrown: compress may still return the
 * encoding of partial output, while decompress returns null.
 */
package com.ixrovo.goodfit.run.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 主要用与字符串压缩及解压缩
 */
public class StringCompressUtils {

    /**
     * 压缩
     * @param str
     * @return String 返回压缩后的字符串
     */
    public static String compress(String str) {
        // Null and empty input come back unchanged, without any encoding.
        if (str == null || str.length() == 0) {
            return str;
        } else {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = null;
            try {
                gzip = new GZIPOutputStream(out);
                gzip.write(str.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (gzip != null) {
                    try {
                        // Closing the gzip stream writes its trailer into out. Reading out before
                        // the close would give an incomplete gzip stream.
                        gzip.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // NO_WRAP keeps the result on one line, with no newline characters.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
    }

    /**
     * 解压缩
     * @param str
     * @return String 返回解压缩后的字符串
     */
    public static String decompress(String str) {
        if (str == null) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = null;
        GZIPInputStream gunzip = null;
        String outStr = null;
        try {
            // Base64.decode throws IllegalArgumentException on bad Base64, and this catch does not
            // handle it, so it reaches the caller.
            byte[] bytes = Base64.decode(str, Base64.NO_WRAP);
            in = new ByteArrayInputStream(bytes);
            gunzip = new GZIPInputStream(in);
            // Reads in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = gunzip.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
            // The text is built only after the loop completes. A corrupt or truncated stream
            // throws IOException first, which leaves outStr null.
            outStr = out.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Exceptions from closing the streams are ignored, so a close failure never changes
            // the result.
            if (gunzip != null) {
                try {
                    gunzip.close();
                } catch (IOException e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return outStr;
    }
}
