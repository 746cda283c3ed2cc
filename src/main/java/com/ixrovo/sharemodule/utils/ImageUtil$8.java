package com.ixrovo.sharemodule.utils;

import io.reactivex.functions.Predicate;

/**
 * Passes only URLs that have no cached file in the share directory.
 */
final class ImageUtil$8 implements Predicate {

    @Override
    public boolean test(Object url) throws Exception {
        return isNotCached((String) url);
    }

    public boolean isNotCached(String url) throws Exception {
        return !BitmapHelper.hasCachedNetFile(url);
    }

}
