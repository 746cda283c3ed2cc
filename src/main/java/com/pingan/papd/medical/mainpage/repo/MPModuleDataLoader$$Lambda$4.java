package com.pingan.papd.medical.mainpage.repo;

import com.pingan.papd.medical.mainpage.entity.MPRequest;

import io.reactivex.functions.Function;

/**
 * Adapts loadFromCacheById to a Function. It captures the loader and request; the incoming Integer
 * is ignored by the target.
 */
final /* synthetic */ class MPModuleDataLoader$$Lambda$4 implements Function {
    private final MPModuleDataLoader arg$1;
    private final MPRequest arg$2;

    MPModuleDataLoader$$Lambda$4(MPModuleDataLoader mPModuleDataLoader, MPRequest mPRequest) {
        this.arg$1 = mPModuleDataLoader;
        this.arg$2 = mPRequest;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // The result is never null, because a cache miss maps to DEFAULT.
        return this.arg$1.loadFromCacheById(this.arg$2, (Integer) obj);
    }
}
