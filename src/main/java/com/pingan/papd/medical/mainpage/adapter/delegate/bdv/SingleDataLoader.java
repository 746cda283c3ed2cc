/*
 * Generic loader for one module's data. Network responses are written to the cache and then read
 * back, so the network path always emits what getCachedData returns. Subclasses provide the cache,
 * the API call, and the cache read and write.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.bdv;

import android.content.Context;

import com.pingan.api.response.ApiResponse;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.api.MPApiService;
import com.pingan.papd.medical.mainpage.api.MPApiServiceImpl;
import com.pingan.papd.medical.mainpage.cache.BaseCache;

import io.reactivex.Observable;

/**
 * Generic Class for loading the data of module.
 *
 */
public abstract class SingleDataLoader<Data, Req, Cache extends BaseCache<?>> {
    protected MPApiService apiService;
    protected Cache cache;
    protected Context context ;

    public SingleDataLoader(Context context){
        this.context = context;
        cache = createCache();
        apiService = new MPApiServiceImpl();
    }

    public Observable<Data> loadData(boolean loadFromCache, Req request) {
        Observable<Data> netObservable = requestApi(request).map(paApiDrugOptionListResponse -> {
            DLog.tag("SingleDataLoader").log("resp--data-->>" + paApiDrugOptionListResponse.content);
            cacheData(paApiDrugOptionListResponse.content);
            return getCachedData();
        });
        // With loadFromCache set, the cached value is emitted before the network value, giving two
        // emissions; otherwise only the network value is emitted.
        return loadFromCache?netObservable.startWith(loadFromCache()):netObservable;
    }

    private Observable<Data> loadFromCache(){
       // Wrapping the read in just(0).map delays the cache read until subscription instead of
       // doing it when loadData is called.
       return Observable.just(0)
               .map(integer ->  getCachedData())
               .map(data -> {
            DLog.tag("SingleDataLoader").log("queryFromCache--data-->>" + data);
            return data;
        });
    }

    protected abstract Cache createCache();

    protected abstract Observable<ApiResponse<Data>> requestApi(Req request);

    public abstract Data getCachedData();

    protected abstract void cacheData(Data data);

}
