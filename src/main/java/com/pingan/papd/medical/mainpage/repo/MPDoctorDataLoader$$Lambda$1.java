package com.pingan.papd.medical.mainpage.repo;

import com.pingan.papd.medical.mainpage.entity.PersonListAndDialogBoothsResp;

import io.reactivex.functions.Function;

/**
 * Function that forwards a response to doBuildMessageBoxKey, which starts the offline message
 * load.
 */
final /* synthetic */ class MPDoctorDataLoader$$Lambda$1 implements Function {
    private final MPDoctorDataLoader arg$1;

    MPDoctorDataLoader$$Lambda$1(MPDoctorDataLoader mPDoctorDataLoader) {
        this.arg$1 = mPDoctorDataLoader;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return this.arg$1.doBuildMessageBoxKey((PersonListAndDialogBoothsResp) obj);
    }
}
