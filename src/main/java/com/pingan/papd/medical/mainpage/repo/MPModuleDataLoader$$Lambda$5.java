package com.pingan.papd.medical.mainpage.repo;

import com.pingan.papd.medical.mainpage.entity.MPRequest;
import com.pingan.papd.medical.mainpage.entity.OctopusLandingPageQueryResp;

import io.reactivex.functions.Function;

/**
 * Adapts loadDynamicDataFromCache to a Function. It captures the loader and request so dynamic
 * loading starts with loadFromCache set to true.
 */
final /* synthetic */ class MPModuleDataLoader$$Lambda$5 implements Function {
    private final MPModuleDataLoader arg$1;
    private final MPRequest arg$2;

    MPModuleDataLoader$$Lambda$5(MPModuleDataLoader mPModuleDataLoader, MPRequest mPRequest) {
        this.arg$1 = mPModuleDataLoader;
        this.arg$2 = mPRequest;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // The data is returned unchanged after dynamic loading has been triggered.
        return this.arg$1.loadDynamicDataFromCache(this.arg$2, (OctopusLandingPageQueryResp) obj);
    }
}
