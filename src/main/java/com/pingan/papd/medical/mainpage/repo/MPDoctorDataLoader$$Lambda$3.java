package com.pingan.papd.medical.mainpage.repo;

import com.pingan.papd.medical.mainpage.entity.MPRequest;

import io.reactivex.functions.Function;

/**
 * Function that binds the loader and its request and forwards an Integer to doLoadDataFromCache.
 */
final /* synthetic */ class MPDoctorDataLoader$$Lambda$3 implements Function {
    private final MPDoctorDataLoader arg$1;
    private final MPRequest arg$2;

    MPDoctorDataLoader$$Lambda$3(MPDoctorDataLoader mPDoctorDataLoader, MPRequest mPRequest) {
        this.arg$1 = mPDoctorDataLoader;
        this.arg$2 = mPRequest;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return this.arg$1.doLoadDataFromCache(this.arg$2, (Integer) obj);
    }
}
