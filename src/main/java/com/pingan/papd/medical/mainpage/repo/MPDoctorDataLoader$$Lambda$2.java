package com.pingan.papd.medical.mainpage.repo;

import com.pingan.papd.medical.mainpage.entity.PersonListAndDialogBoothsResp;

import io.reactivex.functions.Function;

/**
 * Function that forwards a response to doQueryMessageBox to merge the local message boxes.
 */
final /* synthetic */ class MPDoctorDataLoader$$Lambda$2 implements Function {
    private final MPDoctorDataLoader arg$1;

    MPDoctorDataLoader$$Lambda$2(MPDoctorDataLoader mPDoctorDataLoader) {
        this.arg$1 = mPDoctorDataLoader;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return this.arg$1.doQueryMessageBox((PersonListAndDialogBoothsResp) obj);
    }
}
