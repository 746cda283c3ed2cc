package com.pingan.papd.medical.mainpage.repo;

import com.pingan.api.response.ApiResponse;
import com.pingan.papd.medical.mainpage.entity.MPRequest;

import io.reactivex.functions.Function;

/**
 * Adapts handleNetResponse to a Function. It captures the loader and request so a raw network
 * response becomes cached content.
 */
final /* synthetic */ class MPModuleDataLoader$$Lambda$1 implements Function {
    private final MPModuleDataLoader arg$1;
    private final MPRequest arg$2;

    MPModuleDataLoader$$Lambda$1(MPModuleDataLoader mPModuleDataLoader, MPRequest mPRequest) {
        this.arg$1 = mPModuleDataLoader;
        this.arg$2 = mPRequest;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // The unchecked cast assumes upstream emits an ApiResponse, and a different type throws
        // ClassCastException.
        return this.arg$1.handleNetResponse(this.arg$2, (ApiResponse) obj);
    }
}
