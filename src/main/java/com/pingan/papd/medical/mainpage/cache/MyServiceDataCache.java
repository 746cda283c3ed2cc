package com.pingan.papd.medical.mainpage.cache;

import android.content.Context;

import com.ixrovo.hm.sdk.android.entity.OCIconInfoList;

/**
 * The last loaded service icons (octopus.queryIcons) of the medical main page.
 */
public class MyServiceDataCache extends BaseCache<OCIconInfoList> {

    public MyServiceDataCache(Context context) {
        super(context);
    }

    @Override
    protected String getCacheKey() {
        return MyServiceDataCache.class.getCanonicalName();
    }

    @Override
    protected Class<OCIconInfoList> getDataClass() {
        return OCIconInfoList.class;
    }
}
