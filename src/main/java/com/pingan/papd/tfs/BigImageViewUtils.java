/*
 * Builds the address the big-picture viewer loads by passing the stored image key unchanged to
 * ImageUtils.getImageFullUrl.
 */
package com.pingan.papd.tfs;

import com.ixrovo.hm.sdk.android.util.ImageUtils;

/**
 * Addresses for the big-picture viewer: the picture at full size, not a thumbnail.
 */
public class BigImageViewUtils {

    public static String getBigImageUrl(String key) {
        return ImageUtils.getImageFullUrl(key);
    }
}
