package com.pingan.papd.medrn.impl.video;

import io.reactivex.functions.Consumer;

/**
 * Error handler that drops the throwable without logging it.
 */
class RNVideoConsultViewManagerImpl$3 implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) throws Exception {

    }

}
