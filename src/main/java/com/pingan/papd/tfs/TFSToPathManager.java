/*
 * Maps stored image keys to addresses through one shared instance. toPath is the single builder:
 * it hands the key and an optional size text to ImageUtil.buildImageUrl, and every other picture
 * getter delegates to it. getDirectUrl instead joins the image service's store address and the
 * key.
 */
package com.pingan.papd.tfs;

import android.text.TextUtils;

import com.ixrovo.healthmodulebridge.ServiceManager;

import com.ixrovo.sharemodule.utils.ImageUtil;

/**
 * Turns a picture's file-store (TFS) key into the address of a copy of the given size.
 */
public class TFSToPathManager {

    private static final TFSToPathManager INSTANCE = new TFSToPathManager();

    public static TFSToPathManager getInstance() {
        return INSTANCE;
    }

    /** width and height of 0 or less ask for the original picture */
    public String toPath(String path, int width, int height) {
        // Null or empty keys come back unchanged, without calling the builder.
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        // Size text is sent only when both sides are positive. 200 and 100 give "200x100", while
        // 200 and 0 give null, which asks for the original.
        return ImageUtil.buildImageUrl(path, width > 0 && height > 0 ? width + "x" + height : null);
    }

    /** the original picture */
    public String getUrl(String path) {
        return toPath(path, 0, 0);
    }

    /** the original picture (= getUrl) */
    public String toFullPath(String path) {
        return getUrl(path);
    }

    /** = toPath */
    public String getPath(String path, int width, int height) {
        return toPath(path, width, height);
    }

    /** a file of the store (not a picture copy): the store's address and the key */
    public String getDirectUrl(String path) {
        // Anything already starting with "http", including "https", is treated as a full address
        // and returned as it is.
        if (TextUtils.isEmpty(path) || path.startsWith("http")) {
            return path;
        }
        // The key is appended directly, so any separator must already end the store address.
        return ServiceManager.get().getImageService().getTFSImageUrl() + path;
    }

    /** a copy of the picture at the size it is shown in */
    public String getImageUrl(String path, int width, int height) {
        return toPath(path, width, height);
    }

    /** a copy of the picture at the size it is shown in */
    public String getThumbnailUrl(String path, int width, int height) {
        return toPath(path, width, height);
    }
}
