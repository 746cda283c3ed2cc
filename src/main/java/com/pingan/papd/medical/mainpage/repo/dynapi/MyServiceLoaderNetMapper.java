/*
 * Adapts MyServiceLoader.loadFromNet to an RxJava Function for each gateway ApiResponse.
 */
package com.pingan.papd.medical.mainpage.repo.dynapi;

import com.ixrovo.hm.sdk.android.entity.OCIconInfoList;
import com.pingan.api.response.ApiResponse;

import io.reactivex.functions.Function;

final class MyServiceLoaderNetMapper implements Function<ApiResponse, OCIconInfoList> {
    private MyServiceLoader loader;

    MyServiceLoaderNetMapper(MyServiceLoader loader) {
        this.loader = loader;
    }

    @Override
    public OCIconInfoList apply(ApiResponse apiResponse) throws Exception {
        // Exceptions here become stream errors, which load turns into a cache read.
        return loader.loadFromNet(apiResponse);
    }
}
