package com.pingan.papd.medical.mainpage.repo;

import io.reactivex.functions.Consumer;

/**
 * Consumer that turns any doctor error into a generic error resource.
 */
final /* synthetic */ class MPRepository$$Lambda$7 implements Consumer {
    private final MPRepository arg$1;

    MPRepository$$Lambda$7(MPRepository mPRepository) {
        this.arg$1 = mPRepository;
    }

    @Override
    public void accept(Object obj) throws Exception {
        this.arg$1.onDoctorError((Throwable) obj);
    }
}
