/*
 * Binds AdsBannerView to a fixed booth code and scale. The constructors forward unchanged, so the
 * two constants are all this class contributes.
 */
package com.ixrovo.advertmodule.newData.banner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Booth JQ001: period calendar banner.
 */
public class PeriodCalendarView extends AdsBannerView {

    public PeriodCalendarView(Context context) {
        super(context);
    }

    public PeriodCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PeriodCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getBoothCode() {
        return "JQ001";
    }

    /**
     * 4.2, the same as SearchTopView, against 3.0 for the medical top banners.
     */
    @Override
    protected Float getScaleValue() {
        return 4.2F;
    }
}
