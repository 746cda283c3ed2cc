/*
 * Ties booth code MP009 to the shared AdsBannerView. The three constructors only pass through, so
 * the view can be made in code or inflated from a layout, with or without a style.
 */
package com.ixrovo.advertmodule.newData.banner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Booth MP009: health home top banner, second style.
 */
public class HealthHomeTopView2 extends AdsBannerView {

    public HealthHomeTopView2(Context context) {
        super(context);
    }

    public HealthHomeTopView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HealthHomeTopView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getBoothCode() {
        return "MP009";
    }

    /**
     * Value handed to AdsBannerView; 2.5, shared with booth MP003.
     */
    @Override
    protected Float getScaleValue() {
        return 2.5F;
    }
}
