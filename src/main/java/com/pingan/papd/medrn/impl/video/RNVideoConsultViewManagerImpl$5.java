package com.pingan.papd.medrn.impl.video;

import io.reactivex.functions.Consumer;

/**
 * Error handler that swallows failures of the prescription request.
 */
class RNVideoConsultViewManagerImpl$5 implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) throws Exception {

    }

}
