/*
 * Loads the service icon list, from DynApiCache alone when requested, otherwise from queryIcons
 * keyed by the request's myServicesTypeCody. MyServiceLoader.load connects the two paths through
 * the cache and net mapper classes. On any error from the network path it falls back to the cache.
 * Icon lists that are not null are saved during loadFromNet, so the cache holds the last good
 * reply.
 */
package com.pingan.papd.medical.mainpage.repo.dynapi;

import com.ixrovo.hm.sdk.android.entity.OCIconInfoList;
import com.pingan.api.response.ApiResponse;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.api.MPApiService;
import com.pingan.papd.medical.mainpage.entity.MPRequest;
import com.pingan.papd.medical.mainpage.repo.AbsLoader;

import io.reactivex.Observable;

public class MyServiceLoader extends AbsLoader {

    final OCIconInfoList loadFromNet(ApiResponse netData) throws Exception {
        // A wrong content type fails this cast before saving, and the stream then falls back to
        // the cache.
        saveToCache((OCIconInfoList) netData.content);
        DLog.withTag("MyServiceLoader").debug("doLoadDataFromNet--result-->" + netData.content);
        return (OCIconInfoList) netData.content;
    }

    final OCIconInfoList loadFromCache(Integer key) throws Exception {
        OCIconInfoList result = DynApiCache.getInstance().serviceIconCache().read();
        DLog.withTag("MyServiceLoader").debug("doLoadDataFromCache--result-->" + result);
        // DEFAULT covers an empty cache, so this path emits no null.
        return result == null ?  OCIconInfoList.DEFAULT :  result;
    }

    private void saveToCache(OCIconInfoList data) {
        if (data != null) DynApiCache.getInstance().serviceIconCache().save(data);
    }

    /**
     * From the cache when the request says so, else from the gateway, falling back to the cache
     * when that fails.
     */
    public static Observable<OCIconInfoList> load(MPApiService api, MPRequest request) {
        MyServiceLoader loader = new MyServiceLoader();
        // The cache is read only on subscription, not while this Observable is built.
        Observable<OCIconInfoList> fromCache = Observable.just(0).map(new MyServiceLoaderCacheMapper(loader));
        // The request's myServicesTypeCody is sent as the query argument.
        return request.loadFromCache ? fromCache
                : api.queryIcons(request.myServicesTypeCody).map(new MyServiceLoaderNetMapper(loader)).onErrorResumeNext(fromCache);
    }

    protected MyServiceLoader() {
        super(null);
    }
}
