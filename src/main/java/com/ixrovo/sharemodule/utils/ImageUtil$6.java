package com.ixrovo.sharemodule.utils;

import io.reactivex.functions.Consumer;

/**
 * Error consumer. Every failure is reported as code 0 with a null message.
 */
final class ImageUtil$6 implements Consumer {

    ImageUtil.OnResponseListener listener;

    @Override
    public void accept(Object throwable) throws Exception {
        onError((Throwable) throwable);
    }

    public void onError(Throwable ex) throws Exception {
        if (listener != null) {
            listener.onError(0, null);
        }
    }


}
