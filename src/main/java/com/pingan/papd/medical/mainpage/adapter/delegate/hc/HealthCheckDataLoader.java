/*
 * Adapts the checkup card endpoint to the single loader. createCache supplies the HealthCheckCache
 * that the inherited cache field holds, and requestApi starts the call. cacheData stores each
 * answer, and getCachedData turns the stored answer into a view entity on every call.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.hc;

import android.content.Context;

import com.pingan.papd.medical.mainpage.adapter.delegate.bdv.SingleDataLoader;
import com.pingan.papd.medical.mainpage.api.MPApiServiceImpl;
import com.pingan.papd.medical.mainpage.cache.BaseCache;
import com.pingan.papd.medical.mainpage.cache.HealthCheckCache;
import com.pingan.papd.medical.mainpage.entity.api.resp.CheckupCardResultDTO;
import com.pingan.papd.medical.mainpage.mapper.EntiyMapper;
import com.pingan.papd.medical.mainpage.ventity.VCheckupCardResultDTO;

import io.reactivex.Observable;

/**
 * Loads the user's checkup cards (phoenix.queryUserCheckupCardInfo), keeps the last answer and hands
 * it out as the floor's view entity (VCheckupCardResultDTO.NULL when none is known).
 */
public class HealthCheckDataLoader extends SingleDataLoader {

    public HealthCheckDataLoader(Context context) {
        super(context);
    }

    @Override
    protected BaseCache createCache() {
        return new HealthCheckCache(context);
    }

    @Override
    protected Observable requestApi(Object request) {
        // The request argument is ignored, because this call takes no parameters.
        return new MPApiServiceImpl().queryCheckupCard();
    }

    @Override
    public Object getCachedData() {
        CheckupCardResultDTO result = ((HealthCheckCache) cache).get();
        // Before any answer is saved, the NULL constant is returned instead of null, so callers
        // need no null check.
        return result == null ? VCheckupCardResultDTO.NULL : EntiyMapper.map(result, VCheckupCardResultDTO.class);
    }

    @Override
    protected void cacheData(Object data) {
        // A null answer skips the save, so the last saved cards stay in place.
        if (data != null) {
            ((HealthCheckCache) cache).save((CheckupCardResultDTO) data);
        }
    }
}
