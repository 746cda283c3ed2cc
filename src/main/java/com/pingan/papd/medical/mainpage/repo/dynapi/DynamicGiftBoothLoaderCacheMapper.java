/*
 * Adapts DynamicGiftBoothLoader.loadFromCache to an RxJava Function, so load can use it inside
 * map.
 */
package com.pingan.papd.medical.mainpage.repo.dynapi;

import com.pingan.papd.medical.mainpage.entity.DynamicRightBoothsResp;

import io.reactivex.functions.Function;

final class DynamicGiftBoothLoaderCacheMapper implements Function<Integer, DynamicRightBoothsResp> {
    private DynamicGiftBoothLoader loader;

    DynamicGiftBoothLoaderCacheMapper(DynamicGiftBoothLoader loader) {
        this.loader = loader;
    }

    @Override
    public DynamicRightBoothsResp apply(Integer integer) throws Exception {
        // The Integer is forwarded, but loadFromCache does not use it.
        return loader.loadFromCache(integer);
    }
}
