/*
 * Adapts FurtherConsultLoader.loadFromNet to an RxJava Function over the gateway's ApiResponse.
 */
package com.pingan.papd.medical.mainpage.repo.dynapi;

import com.pingan.api.response.ApiResponse;
import com.pingan.papd.hmp.entity.ConsultRevisitResult;

import io.reactivex.functions.Function;

final class FurtherConsultLoaderNetMapper implements Function<ApiResponse, ConsultRevisitResult> {
    private FurtherConsultLoader loader;

    FurtherConsultLoaderNetMapper(FurtherConsultLoader loader) {
        this.loader = loader;
    }

    @Override
    public ConsultRevisitResult apply(ApiResponse apiResponse) throws Exception {
        // A throw here becomes an error event, and load recovers from it with the cached value.
        return loader.loadFromNet(apiResponse);
    }
}
