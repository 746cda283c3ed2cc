/*
 * Binds BaseCache to HealthSourceBoothsResp. The canonical class name is the storage key, so no
 * other cache overwrites this slot, and getDataClass tells the base which type to deserialize when
 * reading.
 */
package com.pingan.papd.medical.mainpage.cache;

import android.content.Context;

import com.pingan.papd.medical.mainpage.entity.HealthSourceBoothsResp;

/**
 * The last loaded health education booths of the medical main page.
 */
public class HealthManageDataCache extends BaseCache<HealthSourceBoothsResp> {

    public HealthManageDataCache(Context context) {
        super(context);
    }

    @Override
    protected String getCacheKey() {
        return HealthManageDataCache.class.getCanonicalName();
    }

    @Override
    protected Class<HealthSourceBoothsResp> getDataClass() {
        return HealthSourceBoothsResp.class;
    }
}
