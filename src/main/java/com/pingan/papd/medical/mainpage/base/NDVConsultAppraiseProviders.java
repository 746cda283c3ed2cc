/*
 * Fills the generic provider's factory step: every createDelegate call builds a new
 * ConsultDynamicAppraiseViewDelegate for the given context and key.
 */
package com.pingan.papd.medical.mainpage.base;

import android.content.Context;

/**
 * Nesting type 1: the doctors' dynamic appraisals shown beside a floor's title.
 */
public class NDVConsultAppraiseProviders extends NestingDynamicViewProviders<ConsultDynamicAppraiseViewDelegate> {

    @Override
    public ConsultDynamicAppraiseViewDelegate createDelegate(Context context, String key) {
        return new ConsultDynamicAppraiseViewDelegate(context, key);
    }
}
