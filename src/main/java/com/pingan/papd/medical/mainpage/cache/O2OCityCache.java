package com.pingan.papd.medical.mainpage.cache;

import android.content.Context;

import com.pingan.papd.health.homepage.model.CityInfoGW;

/**
 * The last loaded O2O city of the medical main page.
 */
public class O2OCityCache extends BaseCache<CityInfoGW> {

    public O2OCityCache(Context context) {
        super(context);
    }

    @Override
    protected String getCacheKey() {
        return O2OCityCache.class.getCanonicalName();
    }

    @Override
    protected Class<CityInfoGW> getDataClass() {
        return CityInfoGW.class;
    }
}
