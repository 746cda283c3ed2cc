/*
 * Adapts HealthManagLoader.loadFromNet to an RxJava Function applied to each gateway ApiResponse.
 */
package com.pingan.papd.medical.mainpage.repo.dynapi;

import com.pingan.api.response.ApiResponse;
import com.pingan.papd.medical.mainpage.entity.HealthSourceBoothsResp;

import io.reactivex.functions.Function;

final class HealthManagLoaderNetMapper implements Function<ApiResponse, HealthSourceBoothsResp> {
    private HealthManagLoader loader;

    HealthManagLoaderNetMapper(HealthManagLoader loader) {
        this.loader = loader;
    }

    @Override
    public HealthSourceBoothsResp apply(ApiResponse apiResponse) throws Exception {
        // Any exception propagates as an error, and load answers it with the cached value.
        return loader.loadFromNet(apiResponse);
    }
}
