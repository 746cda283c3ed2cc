/*
 * Derives a file name from a download address by hashing it, so equal addresses share one name.
 */
package com.pingan.fdownload.util;

import com.ixrovo.support.util.MD5Util;

/**
 * Names for downloaded files.
 */
public class FileDownloadUtils {

    /** The name a download is kept under: the MD5 of its address. */
    public static String generateFileName(String url) {
        return MD5Util.md5(url);
    }
}
