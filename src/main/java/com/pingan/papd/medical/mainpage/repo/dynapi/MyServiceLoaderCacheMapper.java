/*
 * Adapts MyServiceLoader.loadFromCache to an RxJava Function used by map in load.
 */
package com.pingan.papd.medical.mainpage.repo.dynapi;

import com.ixrovo.hm.sdk.android.entity.OCIconInfoList;

import io.reactivex.functions.Function;

final class MyServiceLoaderCacheMapper implements Function<Integer, OCIconInfoList> {
    private MyServiceLoader loader;

    MyServiceLoaderCacheMapper(MyServiceLoader loader) {
        this.loader = loader;
    }

    @Override
    public OCIconInfoList apply(Integer integer) throws Exception {
        // The integer is forwarded but unused by loadFromCache.
        return loader.loadFromCache(integer);
    }
}
