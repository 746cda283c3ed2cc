/*
 * Supplies the inactivated-card count to an Rx pipeline. The network step unwraps the API
 * response, caches it and returns it. The cache step reads the stored value and falls back to
 * DEFAULT when nothing is stored. Two nested Function classes adapt these steps to untyped stages.
 */
package com.pingan.papd.medical.mainpage.repo;

import com.pingan.api.response.ApiResponse;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.entity.InactivatedCardCountResp;

import io.reactivex.functions.Function;

public class InactivatedCardCountLoader extends AbsLoader {

    final InactivatedCardCountResp loadFromNet(ApiResponse apiResponse) throws Exception {
        // The content is cast before saving, so content of any other type throws a
        // ClassCastException into the stream before anything is cached.
        saveToCache((InactivatedCardCountResp) apiResponse.content);
        DLog.tag("InactivatedCardCountLoader").log(
                "doLoadDataFromNet--result-->"
                        + apiResponse.content);
        return (InactivatedCardCountResp) apiResponse.content;
    }

    final InactivatedCardCountResp loadFromCache(Integer placeHolder) throws Exception {
        InactivatedCardCountResp resp = repository.getCache().getInactivatedCardCountCache().get();
        DLog.tag("InactivatedCardCountLoader").log(
                "doLoadDataFromCache--result-->" + resp);
        // DEFAULT keeps the stage from returning null, which an RxJava map stage does not allow.
        return resp == null ? InactivatedCardCountResp.DEFAULT : resp;
    }

    private void saveToCache(InactivatedCardCountResp result) {
        // Null content is not saved, so a previously cached count stays in place.
        if (result != null) {
            repository.getCache().getInactivatedCardCountCache().save(result);
        }
    }

    protected InactivatedCardCountLoader() {
        super(null);
    }

    /**
     * Binds the loader so the untyped apply can cast its input to ApiResponse and forward it to
     * loadFromNet.
     */
    static final class LoadFromNetStage implements Function {
        private final InactivatedCardCountLoader loader;

        LoadFromNetStage(InactivatedCardCountLoader loader) {
            this.loader = loader;
        }

        @Override
        public Object apply(Object obj) throws Exception {
            return this.loader.loadFromNet((ApiResponse) obj);
        }
    }

    /**
     * Casts the incoming value to Integer and forwards it to loadFromCache.
     */
    static final class LoadFromCacheStage implements Function {
        private final InactivatedCardCountLoader loader;

        LoadFromCacheStage(InactivatedCardCountLoader loader) {
            this.loader = loader;
        }

        @Override
        public Object apply(Object obj) throws Exception {
            return this.loader.loadFromCache((Integer) obj);
        }
    }
}
