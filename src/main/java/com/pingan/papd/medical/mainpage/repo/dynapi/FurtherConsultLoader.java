/*
 * Loads the consult revisit result through FurtherConsultLoader.load, from DynApiCache alone when
 * the request asks for the cache, otherwise from queryConsultRevisit. On a network or mapping
 * error the stream switches to the cache. Successful results that are not null are written to the
 * consult revisit cache as they pass through loadFromNet, which keeps the fallback current.
 */
package com.pingan.papd.medical.mainpage.repo.dynapi;

import com.pingan.api.response.ApiResponse;
import com.pingan.devlog.DLog;
import com.pingan.papd.hmp.entity.ConsultRevisitResult;
import com.pingan.papd.medical.mainpage.api.MPApiService;
import com.pingan.papd.medical.mainpage.entity.MPRequest;
import com.pingan.papd.medical.mainpage.repo.AbsLoader;

import io.reactivex.Observable;

public class FurtherConsultLoader extends AbsLoader {

    final ConsultRevisitResult loadFromNet(ApiResponse netData) throws Exception {
        // Saving happens after the cast, so a content of the wrong type is never stored and
        // instead errors into the cache fallback.
        saveToCache((ConsultRevisitResult) netData.content);
        DLog.withTag("FurtherConsultLoader").debug("doLoadDataFromNet--result-->" + netData.content);
        return (ConsultRevisitResult) netData.content;
    }

    final ConsultRevisitResult loadFromCache(Integer key) throws Exception {
        ConsultRevisitResult result = DynApiCache.getInstance().consultRevisitCache().read();
        DLog.withTag("FurtherConsultLoader").debug("doLoadDataFromCache--result-->" + result);
        // DEFAULT replaces an empty cache, so subscribers do not get a null from this path.
        return result == null
                ?  ConsultRevisitResult.DEFAULT
                :  result;
    }

    private void saveToCache(ConsultRevisitResult data) {
        if (data != null) DynApiCache.getInstance().consultRevisitCache().save(data);
    }

    /**
     * From the cache when the request says so, else from the gateway, falling back to the cache
     * when that fails.
     */
    public static Observable<ConsultRevisitResult> load(MPApiService api, MPRequest request) {
        FurtherConsultLoader loader = new FurtherConsultLoader();
        // Built eagerly but read lazily: the cache read inside map happens only on subscription.
        Observable<ConsultRevisitResult> fromCache = Observable.just(0).map(new FurtherConsultLoaderCacheMapper(loader));
        // Unlike the other loaders, this gateway call takes no argument from the request.
        return request.loadFromCache ? fromCache
                : api.queryConsultRevisit().map(new FurtherConsultLoaderNetMapper(loader)).onErrorResumeNext(fromCache);
    }

    protected FurtherConsultLoader() {
        super(null);
    }
}
