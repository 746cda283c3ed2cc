/*
 * Ties booth code MP004 to the shared AdsBannerView. The three constructors only pass through, so
 * the view can be made in code or inflated from a layout, with or without a style.
 */
package com.ixrovo.advertmodule.newData.banner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Booth MP004: medical page top banner for ordinary users.
 */
public class MedicalTopNormalView extends AdsBannerView {

    public MedicalTopNormalView(Context context) {
        super(context);
    }

    public MedicalTopNormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MedicalTopNormalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getBoothCode() {
        return "MP004";
    }

    /**
     * Value handed to AdsBannerView; 3.0, the only booth here between 2.5 and 4.2.
     */
    @Override
    protected Float getScaleValue() {
        return 3.0F;
    }
}
