/*
 * Binds BaseCache to CheckupCardResultDTO. HealthCheckDataLoader reads and writes through it, the
 * canonical class name keeps its slot apart from the other caches, and getDataClass gives the
 * stored type.
 */
package com.pingan.papd.medical.mainpage.cache;

import android.content.Context;

import com.pingan.papd.medical.mainpage.entity.api.resp.CheckupCardResultDTO;

/**
 * The last loaded checkup card info of the medical main page.
 */
public class HealthCheckCache extends BaseCache<CheckupCardResultDTO> {

    public HealthCheckCache(Context context) {
        super(context);
    }

    @Override
    protected String getCacheKey() {
        return HealthCheckCache.class.getCanonicalName();
    }

    @Override
    protected Class<CheckupCardResultDTO> getDataClass() {
        return CheckupCardResultDTO.class;
    }
}
