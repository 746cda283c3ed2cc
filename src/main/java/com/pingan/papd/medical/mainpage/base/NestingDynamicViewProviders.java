/*
 * Factory for nested view delegates, chosen by an integer type. forType maps 1 and 2 to their
 * providers and every other value to DEFAULT, whose delegates create no view and report every view
 * invalid.
 */
package com.pingan.papd.medical.mainpage.base;

import android.content.Context;
import android.view.View;

import com.pingan.papd.medical.mainpage.base.innerview.TBInnerViewProvider;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;

public abstract class NestingDynamicViewProviders<T extends NestingDynamicViewDelegate> {

    /**
     * A single shared instance, unlike forType's other results, which are new on each call.
     */
    public static NestingDynamicViewProviders DEFAULT = new NestingDynamicViewProviders<NestingDynamicViewDelegate>() {
        @Override
        public NestingDynamicViewDelegate createDelegate(Context context, String key) {
            return new NestingDynamicViewDelegate(context, key) {

                @Override
                public View createView(String key) {
                    return null;
                }

                @Override
                public boolean isViewValid(View view, DCWidgetModuleInfo moduleInfo) {
                    return false;
                }
            };
        }
    };

    /**
     * For example, forType(2) gives a new TBInnerViewProvider, while forType(0) or forType(3)
     * gives DEFAULT.
     */
    public static NestingDynamicViewProviders forType(int type) {
        switch (type) {
            case 1:
                return new NDVConsultAppraiseProviders();
            case 2:
                return new TBInnerViewProvider();
        }
        return DEFAULT;
    }

    public abstract T createDelegate(Context context, String key);
}
