/*
 * Wraps the h5patch.getPatchPackageByType API call as an RxJava Observable whose response carries
 * a list of patch packages.
 */
package com.ixrovo.goodfit.webview.cache;

import com.ixrovo.goodfit.webview.cache.model.Api_H5PATCH_PatchPackageV0_ArrayResp;
import com.pingan.api.request.Request;
import com.pingan.api.response.ApiResponse;
import com.pingan.repository.JKSyncRequest;

import io.reactivex.Observable;

import java.util.Map;

public class WebCacheApiService {
    public static class WebCacheApiMethod {

    }


    /**
     * Each call builds a new request that uses the given map directly as its parameters.
     */
    public static Observable<ApiResponse<Api_H5PATCH_PatchPackageV0_ArrayResp>> getPatchPackages(Map<String, String> map) {
        return JKSyncRequest.toObservable(
                new Request.Builder()
                        .apiName("h5patch.getPatchPackageByType")
                        .params(map)
                        .build()
                , Api_H5PATCH_PatchPackageV0_ArrayResp.class);
    }

}
