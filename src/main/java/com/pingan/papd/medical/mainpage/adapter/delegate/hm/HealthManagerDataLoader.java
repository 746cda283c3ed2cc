/*
 * Loads the health-manager booth data for the main page over the network and keeps a local copy.
 * The base-class hooks are routed to typed helpers, and each network response is saved to cache as
 * it passes through the stream. Cache reads fall back to a default object instead of null.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.hm;

import android.content.Context;

import com.pingan.api.response.ApiResponse;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.adapter.delegate.bdv.SingleDataLoader;
import com.pingan.papd.medical.mainpage.cache.BaseCache;
import com.pingan.papd.medical.mainpage.cache.HealthManageDataCache;
import com.pingan.papd.medical.mainpage.entity.HealthSourceBoothsResp;
import com.pingan.papd.medical.mainpage.entity.MPRequest;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * 主页-健康管家数据加载器
 */
public class HealthManagerDataLoader extends SingleDataLoader {
    @Override
    protected BaseCache createCache() {
        return newCache();
    }

    @Override
    protected Observable requestApi(Object param) {
        return requestData((MPRequest) param);
    }

    @Override
    public Object getCachedData() {
        return readCache();
    }

    @Override
    protected void cacheData(Object toCache) {
        cacheResult((HealthSourceBoothsResp) toCache);
    }

    public HealthManagerDataLoader(Context context) {
        super(context);
    }

    /**
     * The cache built here must be a HealthManageDataCache to match the casts in cacheResult and
     * readCache.
     */
    protected HealthManageDataCache newCache() {
        return new HealthManageDataCache(context);
    }

    protected Observable<ApiResponse<HealthSourceBoothsResp>> requestData(MPRequest request) {
        // The map saves the response content before passing the response on unchanged, so a later
        // cache read sees the latest non-null result.
        return apiService.queryHealthSourceBooths().map(new Function<ApiResponse<HealthSourceBoothsResp>, ApiResponse<HealthSourceBoothsResp>>() {
            @Override
            public ApiResponse<HealthSourceBoothsResp> apply(ApiResponse<HealthSourceBoothsResp> result) throws Exception {
                cacheResult(result.content);
                DLog.tag("FurtherConsultLoader").log("doLoadDataFromNet--result-->"+result.content);
                return result;
            }
        });
    }

    /**
     * 缓存数据
     */
    protected void cacheResult(HealthSourceBoothsResp result) {
        // Null content is not saved, so a response without content leaves the earlier cached copy
        // in place.
        if (isValid(result)) {
            ((HealthManageDataCache) cache).save(result);
        }
        DLog.tag("SingleDataLoader").log("cacheData--data-->>" + result);
    }

    /**
     * 读取缓存
     */
    public HealthSourceBoothsResp readCache() {
        HealthSourceBoothsResp result = ((HealthManageDataCache) cache).get();
        DLog.tag("FurtherConsultLoader").log("doLoadDataFromCache--result-->"+result);
        // Callers get HealthSourceBoothsResp.DEFAULT when nothing is cached, never null.
        return result == null ? HealthSourceBoothsResp.DEFAULT : result;
    }

    /**
     * 数据是否有效
     */
    private boolean isValid(HealthSourceBoothsResp resp) {
        return (resp != null);
    }
}
