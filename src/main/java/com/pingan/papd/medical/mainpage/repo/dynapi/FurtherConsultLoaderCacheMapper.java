/*
 * Adapts FurtherConsultLoader.loadFromCache to an RxJava Function, for use inside map in load.
 */
package com.pingan.papd.medical.mainpage.repo.dynapi;

import com.pingan.papd.hmp.entity.ConsultRevisitResult;

import io.reactivex.functions.Function;

final class FurtherConsultLoaderCacheMapper implements Function<Integer, ConsultRevisitResult> {
    private FurtherConsultLoader loader;

    FurtherConsultLoaderCacheMapper(FurtherConsultLoader loader) {
        this.loader = loader;
    }

    @Override
    public ConsultRevisitResult apply(Integer integer) throws Exception {
        // The integer key is passed on but not read by loadFromCache.
        return loader.loadFromCache(integer);
    }
}
