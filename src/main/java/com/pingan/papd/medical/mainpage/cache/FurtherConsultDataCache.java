/*
 * Binds BaseCache to ConsultRevisitResult. The class's canonical name is its unique storage key,
 * and getDataClass names the type the base restores from storage, so no other cache shares this
 * slot.
 */
package com.pingan.papd.medical.mainpage.cache;

import android.content.Context;

import com.pingan.papd.hmp.entity.ConsultRevisitResult;

/**
 * The last loaded revisit reminders (consultAssist.consultRevisit) of the medical main page.
 */
public class FurtherConsultDataCache extends BaseCache<ConsultRevisitResult> {

    public FurtherConsultDataCache(Context context) {
        super(context);
    }

    @Override
    protected String getCacheKey() {
        return FurtherConsultDataCache.class.getCanonicalName();
    }

    @Override
    protected Class<ConsultRevisitResult> getDataClass() {
        return ConsultRevisitResult.class;
    }
}
