package com.pingan.papd.medical.mainpage.repo;

import com.pingan.papd.medical.mainpage.entity.OctopusLandingPageQueryResp;

import io.reactivex.functions.Consumer;

/**
 * Consumer that hands loaded module data to onModuleDataLoaded. A DEFAULT value posts an error.
 */
final /* synthetic */ class MPRepository$$Lambda$0 implements Consumer {
    private final MPRepository arg$1;

    MPRepository$$Lambda$0(MPRepository mPRepository) {
        this.arg$1 = mPRepository;
    }

    @Override
    public void accept(Object obj) throws Exception {
        this.arg$1.onModuleDataLoaded((OctopusLandingPageQueryResp) obj);
    }
}
