/*
 * Ties booth code MP025 to the shared AdsBannerView. The three constructors only pass through, so
 * the view can be made in code or inflated from a layout, with or without a style.
 */
package com.ixrovo.advertmodule.newData.banner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Booth MP025: health home middle market booth.
 */
public class HealthHomeMidMarketView extends AdsBannerView {

    public HealthHomeMidMarketView(Context context) {
        super(context);
    }

    public HealthHomeMidMarketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HealthHomeMidMarketView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getBoothCode() {
        return "MP025";
    }

    /**
     * Value handed to AdsBannerView; 4.2, the same as the middle and live-show booths.
     */
    @Override
    protected Float getScaleValue() {
        return 4.2F;
    }
}
