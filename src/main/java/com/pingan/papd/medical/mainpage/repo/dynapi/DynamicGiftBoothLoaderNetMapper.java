/*
 * Adapts DynamicGiftBoothLoader.loadFromNet to an RxJava Function, so it can map the gateway's
 * ApiResponse stream.
 */
package com.pingan.papd.medical.mainpage.repo.dynapi;

import com.pingan.api.response.ApiResponse;
import com.pingan.papd.medical.mainpage.entity.DynamicRightBoothsResp;

import io.reactivex.functions.Function;

final class DynamicGiftBoothLoaderNetMapper implements Function<ApiResponse, DynamicRightBoothsResp> {
    private DynamicGiftBoothLoader loader;

    DynamicGiftBoothLoaderNetMapper(DynamicGiftBoothLoader loader) {
        this.loader = loader;
    }

    @Override
    public DynamicRightBoothsResp apply(ApiResponse apiResponse) throws Exception {
        // Exceptions thrown here reach load's onErrorResumeNext and switch it to the cache.
        return loader.loadFromNet(apiResponse);
    }
}
