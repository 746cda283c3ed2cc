/*
 * Loads the gift booth data as an RxJava Observable, either straight from DynApiCache or from
 * queryDynamicRightBooths with the cache as fallback. load creates one loader and wraps its
 * loadFromNet and loadFromCache in the two mapper classes. Each network result that is not null is
 * saved to the gift booth cache before it is emitted, so a later cache read returns it.
 */
package com.pingan.papd.medical.mainpage.repo.dynapi;

import com.pingan.api.response.ApiResponse;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.entity.DynamicRightBoothsResp;
import com.pingan.papd.medical.mainpage.api.MPApiService;
import com.pingan.papd.medical.mainpage.entity.MPRequest;
import com.pingan.papd.medical.mainpage.repo.AbsLoader;

import io.reactivex.Observable;

public class DynamicGiftBoothLoader extends AbsLoader {

    /**
     * The cast runs before saving, so content of another type throws ClassCastException, nothing
     * is cached, and load switches to the cache.
     */
    final DynamicRightBoothsResp loadFromNet(ApiResponse netData) throws Exception {
        saveToCache((DynamicRightBoothsResp) netData.content);
        DLog.withTag("DynamicGiftBoothLoader").debug("doLoadDataFromNet--result-->" + netData.content);
        return (DynamicRightBoothsResp) netData.content;
    }

    final DynamicRightBoothsResp loadFromCache(Integer key) throws Exception {
        DynamicRightBoothsResp result = DynApiCache.getInstance().giftBoothCache().read();
        DLog.withTag("DynamicGiftBoothLoader").debug("doLoadDataFromCache--result-->" + result);
        // A missing entry becomes DEFAULT, so the cache path never emits null.
        return result == null ?  DynamicRightBoothsResp.DEFAULT : result;
    }

    private void saveToCache(DynamicRightBoothsResp data) {
        if (data != null) DynApiCache.getInstance().giftBoothCache().save(data);
    }

    /**
     * From the cache when the request says so, else from the gateway, falling back to the cache
     * when that fails.
     */
    public static Observable<DynamicRightBoothsResp> load(MPApiService api, MPRequest request) {
        DynamicGiftBoothLoader loader = new DynamicGiftBoothLoader();
        // The map runs on each subscription, not here, so the cache is read only when this
        // Observable is actually subscribed to. The value 0 is ignored by loadFromCache.
        Observable<DynamicRightBoothsResp> fromCache = Observable.just(0).map(new DynamicGiftBoothLoaderCacheMapper(loader));
        // onErrorResumeNext also catches errors thrown inside the net mapper. One such error is
        // the NullPointerException RxJava 2 raises when loadFromNet returns null content.
        return request.loadFromCache ? fromCache
                : api.queryDynamicRightBooths(request.serverFrom).map(new DynamicGiftBoothLoaderNetMapper(loader)).onErrorResumeNext(fromCache);
    }

    protected DynamicGiftBoothLoader() {
        super(null);
    }
}
