/*
 * Loads the revisit-reminder data for the further-consultation card through SingleDataLoader's
 * hooks. createCache, requestApi, getCachedData and cacheData each forward to a typed helper. A
 * network response passes through requestFromNet, which saves non-null content to a
 * FurtherConsultDataCache before passing the response on. Cached reads fall back to
 * ConsultRevisitResult.DEFAULT when nothing is stored. The casts on cache rely on createCache
 * having produced that cache type.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.fc;

import android.content.Context;

import com.pingan.api.response.ApiResponse;
import com.pingan.devlog.DLog;
import com.pingan.papd.hmp.entity.ConsultRevisitResult;
import com.pingan.papd.medical.mainpage.adapter.delegate.bdv.SingleDataLoader;
import com.pingan.papd.medical.mainpage.cache.BaseCache;
import com.pingan.papd.medical.mainpage.cache.FurtherConsultDataCache;
import com.pingan.papd.medical.mainpage.entity.MPRequest;

import io.reactivex.Observable;

public class FurtherConsultionDataLoader extends SingleDataLoader {
    public FurtherConsultionDataLoader(Context context) {
        super(context);
    }

    protected FurtherConsultDataCache newCache() {
        return new FurtherConsultDataCache(context);
    }

    protected Observable<ApiResponse<ConsultRevisitResult>> requestFromNet(
            final MPRequest mpRequest) {
        return apiService.queryConsultRevisit()
                .map(apiResult -> {
                    // Saving happens inside map, so the cache is written before any subscriber
                    // receives the response.
                    cacheResult(apiResult.content);
                    DLog.tag("FurtherConsultLoader").log("doLoadDataFromNet--result-->" + apiResult.content);
                    return apiResult;
                });
    }

    protected void cacheResult(ConsultRevisitResult data) {
        // Null content is not saved, so a previously cached result survives a failed or empty
        // response.
        if (isValidResult(data)) {
            ((FurtherConsultDataCache) cache).save(data);
        }
        DLog.tag("SingleDataLoader").log("cacheData--data-->>" + data);
    }

    public ConsultRevisitResult getCachedResult() {
        ConsultRevisitResult result = ((FurtherConsultDataCache) cache).get();
        DLog.tag("FurtherConsultLoader").log("doLoadDataFromCache--result-->" + result);
        // Callers never receive null; an empty cache gives the shared DEFAULT instance.
        return result == null ? ConsultRevisitResult.DEFAULT : result;
    }

    @Override
    protected BaseCache createCache() {
        return newCache();
    }

    @Override
    protected Observable requestApi(Object requestData) {
        // requestData must be an MPRequest, or the cast throws ClassCastException.
        return requestFromNet((MPRequest) requestData);
    }

    @Override
    public Object getCachedData() {
        return getCachedResult();
    }

    @Override
    protected void cacheData(Object data) {
        cacheResult((ConsultRevisitResult) data);
    }

    private boolean isValidResult(ConsultRevisitResult data) {
        return data != null;
    }
}
