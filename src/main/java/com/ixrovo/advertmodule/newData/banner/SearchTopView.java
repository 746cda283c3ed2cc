/*
 * Binds AdsBannerView to a fixed booth code and scale. The constructors forward unchanged, and the
 * rest is left to the base class.
 */
package com.ixrovo.advertmodule.newData.banner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Booth SE001: search page top banner.
 */
public class SearchTopView extends AdsBannerView {

    public SearchTopView(Context context) {
        super(context);
    }

    public SearchTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getBoothCode() {
        return "SE001";
    }

    /**
     * 4.2, matching PeriodCalendarView, while the medical top banners return 3.0.
     */
    @Override
    protected Float getScaleValue() {
        return 4.2F;
    }
}
