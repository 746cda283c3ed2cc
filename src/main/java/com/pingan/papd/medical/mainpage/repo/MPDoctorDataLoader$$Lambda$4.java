package com.pingan.papd.medical.mainpage.repo;

import com.pingan.papd.medical.mainpage.entity.MPRequest;
import com.pingan.papd.medical.mainpage.entity.PersonListAndDialogBoothsResp;

import io.reactivex.functions.Function;

/**
 * Function that binds the loader and its request so that onLoadFromDb can read forceLoadFromDb
 * from the request.
 */
final /* synthetic */ class MPDoctorDataLoader$$Lambda$4 implements Function {
    private final MPDoctorDataLoader arg$1;
    private final MPRequest arg$2;

    MPDoctorDataLoader$$Lambda$4(MPDoctorDataLoader mPDoctorDataLoader, MPRequest mPRequest) {
        this.arg$1 = mPDoctorDataLoader;
        this.arg$2 = mPRequest;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return this.arg$1.onLoadFromDb(this.arg$2, (PersonListAndDialogBoothsResp) obj);
    }
}
