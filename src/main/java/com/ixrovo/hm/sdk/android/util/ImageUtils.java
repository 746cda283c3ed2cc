/*
 * Builds picture addresses from file keys. getImageFullUrl turns a key into a download address,
 * getThumbnailFullPath appends a thumb query parameter to it, and getImageScale reads that
 * parameter back. The size helpers produce the "WxH" strings used as thumb values.
 */
package com.ixrovo.hm.sdk.android.util;

import android.net.Uri;
import android.text.TextUtils;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkConfigManager;

import okhttp3.HttpUrl;

/**
 * Addresses of the pictures the gateway's file service keeps: a file key becomes the service's
 * download address, optionally asking for a thumbnail of a size "WxH".
 */
public class ImageUtils {
    /**
     * The size getSmallImageSize hands to callers for use as a thumb value.
     */
    private static final String SMALL_IMAGE_SIZE = "200x200";

    /**
     * A key's download address; web addresses and local paths are returned as they are.
     */
    public static String getImageFullUrl(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        // Scheme prefixes are matched case-insensitively, and a leading / marks a local path.
        String lower = key.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file://")
                || lower.startsWith("content://") || key.startsWith("/")) {
            return key;
        }
        // When the configured value does not parse as an http or https address, the key comes back
        // unchanged, so a caller may get a bare key rather than a URL.
        HttpUrl gateway = HttpUrl.parse(String.valueOf(JkConfigManager.getInstance().getAppId()));
        if (gateway == null) {
            return key;
        }
        // Uri.encode percent-encodes the key, so a/b.jpg becomes a%2Fb.jpg in the path. The port
        // is always written, even a default 80 or 443.
        return gateway.scheme() + "://" + gateway.host() + ":" + gateway.port() + "/download/v2/" + Uri.encode(key);
    }

    /**
     * The address of a thumbnail of size "WxH"; an empty size asks for the picture as it is.
     */
    public static String getThumbnailFullPath(String key, String size) {
        String url = getImageFullUrl(key);
        // Local paths and bare keys do not start with http, so they come back unchanged with no
        // thumb added.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(size) || !url.startsWith("http")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "thumb=" + Uri.encode(size);
    }

    public static String getThumbnailFullPathWithFormat(String key, String size) {
        return getThumbnailFullPath(key, size);
    }

    public static String getSmallImageSize() {
        return SMALL_IMAGE_SIZE;
    }

    /**
     * The size "WxH" of a picture as wide as the screen, ratio width:height = ratio:1.
     */
    public static StringBuilder getPicUrlByScreenWidth(int screenWidth, int ratio) {
        // Uses integer division: width 1080 with ratio 2 gives "1080x540". A ratio of 0 or less is
        // treated as 1, which avoids dividing by zero.
        return new StringBuilder().append(screenWidth).append('x').append(screenWidth / Math.max(1, ratio));
    }

    /**
     * The thumbnail size an address asks for, "" when it asks for none.
     */
    public static String getImageScale(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Reads the thumb parameter that getThumbnailFullPath appends; an address without it gives
        // "".
        String thumb = Uri.parse(url).getQueryParameter("thumb");
        return thumb == null ? "" : thumb;
    }
}
