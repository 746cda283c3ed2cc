/*
 * Ties booth code MP001 to the shared AdsBannerView. The three constructors only pass through, so
 * the view can be made in code or inflated from a layout, with or without a style.
 */
package com.ixrovo.advertmodule.newData.banner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Booth MP001: health home middle banner.
 */
public class HealthHomeMiddleView extends AdsBannerView {

    public HealthHomeMiddleView(Context context) {
        super(context);
    }

    public HealthHomeMiddleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HealthHomeMiddleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getBoothCode() {
        return "MP001";
    }

    /**
     * Value handed to AdsBannerView; 4.2, unlike the 2.5 of the top booths.
     */
    @Override
    protected Float getScaleValue() {
        return 4.2F;
    }
}
