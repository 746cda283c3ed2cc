/*
 * Compares MD5 strings and hashes files through MyMd5. verifyMd5 passes whenever no expected value
 * is given: verifyMd5("ab", "") is true, verifyMd5(null, "ab") is false.
 */
package com.pingan.kdownload;

import android.text.TextUtils;

import java.io.File;

public class Md5File {

    public static boolean verifyMd5(String md5, String md5FromSet) {
        if (!TextUtils.isEmpty(md5FromSet)) {
            return md5FromSet.equals(md5);
        }
        return true;
    }

    public static String getFileMd5(String filePath) {
        return MyMd5.computeMd5(new File(filePath));
    }
}
