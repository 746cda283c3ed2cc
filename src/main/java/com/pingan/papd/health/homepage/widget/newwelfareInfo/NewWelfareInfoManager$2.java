package com.pingan.papd.health.homepage.widget.newwelfareInfo;

import io.reactivex.functions.Consumer;

/**
 * Error path of the welfare fetch. It logs the error and reports false, and marks no day.
 */
class NewWelfareInfoManager$2 implements Consumer {
     NewWelfareInfoManager manager;

    @Override
    public void accept(Object o) throws Exception {
        // Assumes that the Consumer only ever receives a Throwable.
        handleError((Throwable) o);
    }

    public void handleError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (manager.callback != null) {
            manager.callback.onResult(false);
        }
    }
}
