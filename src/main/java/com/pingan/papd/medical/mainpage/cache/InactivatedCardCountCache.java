/*
 * Binds BaseCache to InactivatedCardCountResp. The storage key is this class's canonical name,
 * unique among the caches, and getDataClass gives the base the type it needs when reading the
 * saved count back.
 */
package com.pingan.papd.medical.mainpage.cache;

import android.content.Context;

import com.pingan.papd.medical.mainpage.entity.InactivatedCardCountResp;

/**
 * The last loaded count of cards not yet activated of the medical main page.
 */
public class InactivatedCardCountCache extends BaseCache<InactivatedCardCountResp> {

    public InactivatedCardCountCache(Context context) {
        super(context);
    }

    @Override
    protected String getCacheKey() {
        return InactivatedCardCountCache.class.getCanonicalName();
    }

    @Override
    protected Class<InactivatedCardCountResp> getDataClass() {
        return InactivatedCardCountResp.class;
    }
}
