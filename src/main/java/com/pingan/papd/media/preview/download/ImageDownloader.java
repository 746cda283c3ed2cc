/*
 * Derives a file-store key from a picture address by parsing it as a URI.
 */
package com.pingan.papd.media.preview.download;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Picture addresses of the file store (TFS).
 */
public class ImageDownloader {

    /** The file-store key of a picture's address: its last path segment; null when it has none. */
    public static String getTfsKey(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        // The last segment of the path: an address whose path is /img/abc.png gives abc.png. An
        // address with no path gives null.
        return Uri.parse(imageUrl).getLastPathSegment();
    }
}
