/*
 * Returns the raw 16-byte MD5 digest of src, turning the checked missing-algorithm exception into
 * an unchecked RuntimeException rather than returning null.
 */
package com.ixrovo.bricksandroid.framework.Library;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class Md5Digest {

    public static final byte[] md5(byte[] src) {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            return md5.digest(src);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
