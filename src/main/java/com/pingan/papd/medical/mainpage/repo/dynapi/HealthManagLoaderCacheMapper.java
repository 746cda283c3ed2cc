/*
 * Adapts HealthManagLoader.loadFromCache to an RxJava Function, for use by map inside load.
 */
package com.pingan.papd.medical.mainpage.repo.dynapi;

import com.pingan.papd.medical.mainpage.entity.HealthSourceBoothsResp;

import io.reactivex.functions.Function;

final class HealthManagLoaderCacheMapper implements Function<Integer, HealthSourceBoothsResp> {
    private HealthManagLoader loader;

    HealthManagLoaderCacheMapper(HealthManagLoader loader) {
        this.loader = loader;
    }

    @Override
    public HealthSourceBoothsResp apply(Integer integer) throws Exception {
        // The key argument is ignored by loadFromCache; load always passes 0.
        return loader.loadFromCache(integer);
    }
}
