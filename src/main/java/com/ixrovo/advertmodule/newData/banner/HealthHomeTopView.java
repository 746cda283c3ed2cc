/*
 * Ties booth code MP003 to the shared AdsBannerView. The three constructors only pass through, so
 * the view can be made in code or inflated from a layout, with or without a style.
 */
package com.ixrovo.advertmodule.newData.banner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Booth MP003: health home top banner.
 */
public class HealthHomeTopView extends AdsBannerView {

    public HealthHomeTopView(Context context) {
        super(context);
    }

    public HealthHomeTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HealthHomeTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getBoothCode() {
        return "MP003";
    }

    /**
     * Value handed to AdsBannerView; 2.5, shared with booth MP009.
     */
    @Override
    protected Float getScaleValue() {
        return 2.5F;
    }
}
