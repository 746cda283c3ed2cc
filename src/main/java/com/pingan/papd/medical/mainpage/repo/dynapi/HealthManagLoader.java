/*
 * Loads the health source booths, either only from DynApiCache or from queryHealthSourceBooths
 * with the cache as fallback. HealthManagLoader.load wires the two paths through the cache and net
 * mapper classes. Network content that is not null is saved to the health source cache before it
 * is emitted. The fallback therefore shows the last successful reply, or DEFAULT if there was
 * none.
 */
package com.pingan.papd.medical.mainpage.repo.dynapi;

import com.pingan.api.response.ApiResponse;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.entity.HealthSourceBoothsResp;
import com.pingan.papd.medical.mainpage.api.MPApiService;
import com.pingan.papd.medical.mainpage.entity.MPRequest;
import com.pingan.papd.medical.mainpage.repo.AbsLoader;

import io.reactivex.Observable;

public class HealthManagLoader extends AbsLoader {

    final HealthSourceBoothsResp loadFromNet(ApiResponse netData) throws Exception {
        // The cast comes first; a mismatched content type throws before the cache is touched.
        saveToCache((HealthSourceBoothsResp) netData.content);
        DLog.withTag("HealthManagLoader").debug("doLoadDataFromNet--result-->" + netData.content);
        return (HealthSourceBoothsResp) netData.content;
    }

    final HealthSourceBoothsResp loadFromCache(Integer key) throws Exception {
        HealthSourceBoothsResp result = DynApiCache.getInstance().healthSourceCache().read();
        DLog.withTag("HealthManagLoader").debug("doLoadDataFromCache--result-->" + result);
        // Returning DEFAULT keeps null out of the stream when nothing was ever cached.
        return result == null ?  HealthSourceBoothsResp.DEFAULT :  result;
    }

    private void saveToCache(HealthSourceBoothsResp data) {
        if (data != null) DynApiCache.getInstance().healthSourceCache().save(data);
    }

    /**
     * From the cache when the request says so, else from the gateway, falling back to the cache
     * when that fails.
     */
    public static Observable<HealthSourceBoothsResp> load(MPApiService api, MPRequest request) {
        HealthManagLoader loader = new HealthManagLoader();
        // No cache read occurs here; map runs only when this Observable is subscribed.
        Observable<HealthSourceBoothsResp> fromCache = Observable.just(0).map(new HealthManagLoaderCacheMapper(loader));
        // A null content from the gateway makes RxJava 2's map throw NullPointerException, which
        // also lands in the cache fallback.
        return request.loadFromCache ? fromCache
                : api.queryHealthSourceBooths().map(new HealthManagLoaderNetMapper(loader)).onErrorResumeNext(fromCache);
    }

    protected HealthManagLoader() {
        super(null);
    }
}
