package com.pingan.papd.tfs;

import android.text.TextUtils;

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
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        return ImageUtil.buildImageUrl(path, width > 0 && height > 0 ? width + "x" + height : null);
    }
}
