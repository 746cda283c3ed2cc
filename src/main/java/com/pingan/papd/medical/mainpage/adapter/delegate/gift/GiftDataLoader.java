/*
 * Fetches the dynamic booth response for the gift banner from the API service and saves each
 * non-null payload to a DynamicGiftBoothDataCache as it passes through the stream. It also reads
 * that cache back, falling back to a DEFAULT value. The superclass supplies context, apiService
 * and the cache field built by createCache. This class only fills in the request, save and read
 * steps.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.gift;

import android.content.Context;

import com.pingan.api.response.ApiResponse;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.adapter.delegate.bdv.SingleDataLoader;
import com.pingan.papd.medical.mainpage.cache.DynamicGiftBoothDataCache;
import com.pingan.papd.medical.mainpage.entity.DynamicRightBoothsResp;
import com.pingan.papd.medical.mainpage.entity.MPRequest;

import io.reactivex.Observable;

public class GiftDataLoader extends SingleDataLoader<DynamicRightBoothsResp, MPRequest, DynamicGiftBoothDataCache> {

    public GiftDataLoader(Context context) {
        super(context);
    }

    @Override
    protected DynamicGiftBoothDataCache createCache() {
        return new DynamicGiftBoothDataCache(context);
    }


    /**
     * 从Server拉取数据
     */
    @Override
    protected Observable<ApiResponse<DynamicRightBoothsResp>> requestApi(MPRequest request) {
        // Caching happens inside map, so it runs only when the stream is subscribed and a response
        // arrives. The response itself is passed on unchanged.
        return apiService.queryDynamicRightBooths(request.serverFrom)
                .map((result) -> {
                    cacheData(result.content);
                    DLog.tag("FurtherConsultLoader").log("doLoadDataFromNet--result-->" + result.content);
                    return result;
                });
    }

    /**
     * 缓存取过来的数据
     */
    @Override
    protected void cacheData(DynamicRightBoothsResp data) {
        if (isValid(data)) {
            cache.save(data);
        }
        DLog.tag("SingleDataLoader").log("cacheData--data-->>" + data);
    }


    /**
     * 从缓存读取数据
     */
    @Override
    public DynamicRightBoothsResp getCachedData() {
        DynamicRightBoothsResp result = cache.get();
        DLog.tag("FurtherConsultLoader").log("doLoadDataFromCache--result-->" + result);
        // A null from the cache becomes DEFAULT, so callers never get null from this method.
        return result == null ? DynamicRightBoothsResp.DEFAULT : result;
    }

    /**
     * 数据有效性检查
     */
    private boolean isValid(DynamicRightBoothsResp data) {
        return data != null;
    }

}
