/*
 * Loads the inactivated-card count, where the network path writes each non-null response into
 * InactivatedCardCountCache as it passes through. The cached path reads back from that same cache.
 * Because both paths share one cache, a successful request decides what the next cached read
 * returns.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.upload;

import android.content.Context;

import com.pingan.api.response.ApiResponse;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.adapter.delegate.bdv.SingleDataLoader;
import com.pingan.papd.medical.mainpage.cache.BaseCache;
import com.pingan.papd.medical.mainpage.cache.InactivatedCardCountCache;
import com.pingan.papd.medical.mainpage.entity.InactivatedCardCountResp;
import com.pingan.papd.medical.mainpage.entity.MPRequest;

import io.reactivex.Observable;

public class UploadDataLoader extends SingleDataLoader<InactivatedCardCountResp, MPRequest, InactivatedCardCountCache> {
    public UploadDataLoader(Context context) {
        super(context);
    }

    @Override
    protected InactivatedCardCountCache createCache() {
        return new InactivatedCardCountCache(context);
    }

    @Override
    protected Observable<ApiResponse<InactivatedCardCountResp>> requestApi(MPRequest request) {
        // The map step saves resp.content before the response reaches subscribers. A failed
        // request emits an error without running map, so the previous cache entry is kept.
        return apiService.queryInactivatedCardCount(request.serverFrom).map(resp -> {
            cacheData(resp.content);
            DLog.tag("FurtherConsultLoader").log("doLoadDataFromNet--result-->" + resp.content);
            return resp;
        });
    }

    @Override
    protected void cacheData(InactivatedCardCountResp data) {
        // Null content is never saved, so an empty response keeps whatever count was cached
        // before.
        if (isValid(data)) {
            cache.save(data);
        }
        DLog.tag("SingleDataLoader").log("cacheData--data-->>"+data);
    }

    @Override
    public InactivatedCardCountResp getCachedData() {
        InactivatedCardCountResp resp = cache.get();
        DLog.tag("FurtherConsultLoader").log("doLoadDataFromCache--result-->" + resp);
        // An empty cache yields InactivatedCardCountResp.DEFAULT instead of null.
        return resp != null ? resp : InactivatedCardCountResp.DEFAULT;
    }

    private boolean isValid(InactivatedCardCountResp resp) {
        return resp != null;
    }
}
