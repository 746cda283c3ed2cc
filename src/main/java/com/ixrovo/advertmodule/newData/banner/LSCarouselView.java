/*
 * Ties booth code LV021 to the shared AdsBannerView. The three constructors only pass through, so
 * the view can be made in code or inflated from a layout, with or without a style.
 */
package com.ixrovo.advertmodule.newData.banner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Booth LV021: live show carousel.
 */
public class LSCarouselView extends AdsBannerView {

    public LSCarouselView(Context context) {
        super(context);
    }

    public LSCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LSCarouselView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getBoothCode() {
        return "LV021";
    }

    /**
     * Value handed to AdsBannerView; 4.2, as for LV002.
     */
    @Override
    protected Float getScaleValue() {
        return 4.2F;
    }
}
