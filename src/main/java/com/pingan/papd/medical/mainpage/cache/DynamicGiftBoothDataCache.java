/*
 * Binds BaseCache to DynamicRightBoothsResp. The canonical class name serves as the storage key,
 * so this cache never shares a slot with the other caches, and getDataClass tells the base which
 * type to read back.
 */
package com.pingan.papd.medical.mainpage.cache;

import android.content.Context;

import com.pingan.papd.medical.mainpage.entity.DynamicRightBoothsResp;

/**
 * The last loaded dynamic gift booths of the medical main page.
 */
public class DynamicGiftBoothDataCache extends BaseCache<DynamicRightBoothsResp> {

    public DynamicGiftBoothDataCache(Context context) {
        super(context);
    }

    @Override
    protected String getCacheKey() {
        return DynamicGiftBoothDataCache.class.getCanonicalName();
    }

    @Override
    protected Class<DynamicRightBoothsResp> getDataClass() {
        return DynamicRightBoothsResp.class;
    }
}
