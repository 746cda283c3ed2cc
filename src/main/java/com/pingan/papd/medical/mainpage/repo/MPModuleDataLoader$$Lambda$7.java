package com.pingan.papd.medical.mainpage.repo;

import com.pingan.papd.medical.mainpage.entity.MPRequest;
import com.pingan.papd.medical.mainpage.entity.OctopusLandingPageQueryResp;

import io.reactivex.functions.Function;

/**
 * Adapts loadDynamicData to a Function. It captures the loader and request, which is passed
 * through without copying.
 */
final /* synthetic */ class MPModuleDataLoader$$Lambda$7 implements Function {
    private final MPModuleDataLoader arg$1;
    private final MPRequest arg$2;

    MPModuleDataLoader$$Lambda$7(MPModuleDataLoader mPModuleDataLoader, MPRequest mPRequest) {
        this.arg$1 = mPModuleDataLoader;
        this.arg$2 = mPRequest;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // The request's existing loadFromCache flag is kept.
        return this.arg$1.loadDynamicData(this.arg$2, (OctopusLandingPageQueryResp) obj);
    }
}
