package com.pingan.papd.medical.mainpage.repo;

import com.pingan.papd.medical.mainpage.entity.MPRequest;
import com.pingan.papd.medical.mainpage.entity.OctopusLandingPageQueryResp;

import io.reactivex.functions.Function;

/**
 * Adapts loadDynamicDataFromNet to a Function. It captures the loader and request so dynamic
 * loading starts with loadFromCache set to false.
 */
final /* synthetic */ class MPModuleDataLoader$$Lambda$3 implements Function {
    private final MPModuleDataLoader arg$1;
    private final MPRequest arg$2;

    MPModuleDataLoader$$Lambda$3(MPModuleDataLoader mPModuleDataLoader, MPRequest mPRequest) {
        this.arg$1 = mPModuleDataLoader;
        this.arg$2 = mPRequest;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // The input may be null; loadDynamicDataFromNet then returns it without starting dynamic
        // loading.
        return this.arg$1.loadDynamicDataFromNet(this.arg$2, (OctopusLandingPageQueryResp) obj);
    }
}
