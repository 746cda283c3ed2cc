package com.pingan.papd.ui.activities.login;

import com.ixrovo.support.logger.PajkLogger;

import io.reactivex.functions.Consumer;

/**
 * Error consumer for the banner request. It only logs, leaving the banner hidden.
 */
class JKLoginActivityNew$5 implements Consumer<Throwable> {
    @Override
    public void accept(Throwable throwable) throws Exception {
        onRcError(throwable);
    }

    public void onRcError(Throwable rsp) throws Exception {
        PajkLogger.warn("JKLoginActivityNew", "request login rc exception");
    }
}
