/*
 * Binds AdsBannerView to a fixed booth code and scale. The constructors just forward, so this
 * class adds no behaviour beyond the two constants.
 */
package com.ixrovo.advertmodule.newData.banner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Booth MP005: medical page top banner for members.
 */
public class MedicalTopVipView extends AdsBannerView {

    public MedicalTopVipView(Context context) {
        super(context);
    }

    public MedicalTopVipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MedicalTopVipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getBoothCode() {
        return "MP005";
    }

    /**
     * Shares 3.0 with the other medical top banners, while search top and period calendar use 4.2.
     */
    @Override
    protected Float getScaleValue() {
        return 3.0F;
    }
}
