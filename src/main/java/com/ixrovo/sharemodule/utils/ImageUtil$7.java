package com.ixrovo.sharemodule.utils;

import io.reactivex.functions.Function;

/**
 * Maps a URL to the absolute path of the downloaded file. A null download makes this throw.
 */
final class ImageUtil$7 implements Function {

    @Override
    public Object apply(Object o) throws Exception {
        return toAbsolutePath((String) o);
    }

    public String toAbsolutePath(String url) throws Exception {
        return BitmapHelper.downloadFile(url).getAbsolutePath();
    }
}
