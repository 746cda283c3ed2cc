/*
 * Loads service icons for a type code from the API and caches each non-null response before
 * passing it downstream. Reads go back to a MyServiceDataCache and fall back to a default when
 * nothing is stored. The untyped overrides cast and forward to typed methods, so requestApi
 * expects an MPRequest and cacheData expects an OCIconInfoList.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.mps;

import android.content.Context;

import com.ixrovo.hm.sdk.android.entity.OCIconInfoList;
import com.pingan.api.response.ApiResponse;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.adapter.delegate.bdv.SingleDataLoader;
import com.pingan.papd.medical.mainpage.cache.BaseCache;
import com.pingan.papd.medical.mainpage.cache.MyServiceDataCache;
import com.pingan.papd.medical.mainpage.entity.MPRequest;

import io.reactivex.Observable;

public class PurchaseServiceDataLoader extends SingleDataLoader {

    public PurchaseServiceDataLoader(Context context) {
        super(context);
    }

    protected MyServiceDataCache createCache() {
        return new MyServiceDataCache(context);
    }

    protected Observable<ApiResponse<OCIconInfoList>> loadFromNet(MPRequest params) {
        // Caching happens inside map, so it runs only for responses that reach the subscriber; the
        // response is passed on unchanged.
        return apiService.queryIcons(params.myServicesTypeCody)
                .map(result -> {
                    cacheData(result.content);
                    DLog.tag("FurtherConsultLoader").log("doLoadDataFromNet--result-->" + result.content);
                    return result;
                });
    }

    protected BaseCache newCache() {
        return createCache();
    }

    @Override
    protected Observable requestApi(Object o) {
        // Throws ClassCastException if the parameter is not an MPRequest.
        return loadFromNet((MPRequest) o);
    }

    @Override
    public Object getCachedData() {
        return loadFromCache();
    }

    @Override
    protected void cacheData(Object o) {
        cacheData((OCIconInfoList) o);
    }

    protected void cacheData(OCIconInfoList data) {
        // A null payload is not saved, so the previously cached list stays in place.
        if (isValid(data)) {
            ((MyServiceDataCache) cache).save(data);
        }
        DLog.tag("SingleDataLoader").log("cacheData--data-->>" + data);
    }

    public OCIconInfoList loadFromCache() {
        OCIconInfoList list = ((MyServiceDataCache) cache).get();
        DLog.tag("FurtherConsultLoader").log("doLoadDataFromCache--result-->" + list);
        // Returns OCIconInfoList.DEFAULT instead of null, so callers always get a list object.
        return list == null ? OCIconInfoList.DEFAULT : list;
    }

    private boolean isValid(OCIconInfoList data) {
        return data != null;
    }
}
