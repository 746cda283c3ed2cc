/*
 * Adapts the O2O city endpoint to the single loader. requestApi sends the caller's request object.
 * cacheData stores each city in the O2OCityCache that createCache supplies, and getCachedData maps
 * the stored city to a view entity when asked.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.o2o;

import android.content.Context;

import com.pingan.papd.health.homepage.model.CityInfoGW;
import com.pingan.papd.medical.mainpage.adapter.delegate.bdv.SingleDataLoader;
import com.pingan.papd.medical.mainpage.api.MPApiServiceImpl;
import com.pingan.papd.medical.mainpage.cache.BaseCache;
import com.pingan.papd.medical.mainpage.cache.O2OCityCache;
import com.pingan.papd.medical.mainpage.entity.api.req.O2OReq;
import com.pingan.papd.medical.mainpage.mapper.EntiyMapper;
import com.pingan.papd.medical.mainpage.ventity.VCityInfoGW;

import io.reactivex.Observable;

/**
 * Loads the O2O city of the user's location (demeter.getO2oCityInfo), keeps the last one and hands
 * it out as the floor's view entity (VCityInfoGW.EMPTY when none is known).
 */
public class O2ODataLoader extends SingleDataLoader {

    public O2ODataLoader(Context context) {
        super(context);
    }

    @Override
    protected BaseCache createCache() {
        return new O2OCityCache(context);
    }

    @Override
    protected Observable requestApi(Object request) {
        // The request must be an O2OReq; otherwise the cast throws ClassCastException before any
        // call is made.
        return new MPApiServiceImpl().queryO2oCityInfo((O2OReq) request);
    }

    @Override
    public Object getCachedData() {
        CityInfoGW cityInfo = ((O2OCityCache) cache).get();
        // Before the first saved answer, EMPTY comes back rather than null, so the floor always
        // has something to bind.
        return cityInfo == null ? VCityInfoGW.EMPTY : EntiyMapper.map(cityInfo, VCityInfoGW.class);
    }

    @Override
    protected void cacheData(Object data) {
        // Null answers are not saved, which leaves the last known city in place.
        if (data != null) {
            ((O2OCityCache) cache).save((CityInfoGW) data);
        }
    }
}
