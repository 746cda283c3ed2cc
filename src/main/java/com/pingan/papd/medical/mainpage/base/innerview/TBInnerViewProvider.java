/*
 * Provider whose createDelegate returns a new ConsultCounterViewDelegate for any module string,
 * keyed by that string, through the typed factory createConsultCounterDelegate.
 */
package com.pingan.papd.medical.mainpage.base.innerview;

import android.content.Context;

import com.pingan.papd.medical.mainpage.base.NestingDynamicViewDelegate;
import com.pingan.papd.medical.mainpage.base.NestingDynamicViewProviders;

public class TBInnerViewProvider extends NestingDynamicViewProviders {

    @Override
    public NestingDynamicViewDelegate createDelegate(Context context, String module) {
        // Each call builds a fresh delegate; nothing is pooled or reused.
        return createConsultCounterDelegate(context, module);
    }

    public ConsultCounterViewDelegate createConsultCounterDelegate(Context context, String module) {
        return new ConsultCounterViewDelegate(context, module);
    }

}
