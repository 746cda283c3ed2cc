package com.ixrovo.sharemodule.utils;

import io.reactivex.functions.Consumer;

/**
 * Success consumer for a single URL. It always reports success with a null list.
 */
final class ImageUtil$5 implements Consumer {

    ImageUtil.OnResponseListener listener;

    @Override
    public void accept(Object o) throws Exception {
        onDownloaded((String) o);
    }

    public void onDownloaded(String downloadedUrl) throws Exception {
        if (listener != null) {
            listener.onResult(true, null);
        }
    }

}
