/*
 * Cuts a file name out of a url or path string.
 */
package com.ixrovo.reactnative.consult.kit.util;

public final class StringUtil {

    /**
     * The last path segment of a url or path, without its query; "" for null.
     */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        int end = url.indexOf('?');
        String path = end >= 0 ? url.substring(0, end) : url;
        // "a/b/c.zip?x=1" gives "c.zip"; with no slash, lastIndexOf is -1 and the whole path
        // remains.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
