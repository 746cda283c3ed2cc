/*
 * Ties booth code LV002 to the shared AdsBannerView. The three constructors only pass through, so
 * the view can be made in code or inflated from a layout, with or without a style.
 */
package com.ixrovo.advertmodule.newData.banner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Booth LV002: live show player banner.
 */
public class LSMediaPlayView extends AdsBannerView {

    public LSMediaPlayView(Context context) {
        super(context);
    }

    public LSMediaPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LSMediaPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getBoothCode() {
        return "LV002";
    }

    /**
     * Value handed to AdsBannerView; 4.2, as for LV021.
     */
    @Override
    protected Float getScaleValue() {
        return 4.2F;
    }
}
