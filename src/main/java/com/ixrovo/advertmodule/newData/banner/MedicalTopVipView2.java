/*
 * Binds AdsBannerView to a fixed booth code and scale. Every constructor forwards unchanged, so
 * only the two constants set it apart.
 */
package com.ixrovo.advertmodule.newData.banner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Booth MP012: medical page top banner for members, second style.
 */
public class MedicalTopVipView2 extends AdsBannerView {

    public MedicalTopVipView2(Context context) {
        super(context);
    }

    public MedicalTopVipView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MedicalTopVipView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Differs from MedicalTopVipView only in this string, since the scale is the same 3.0.
     */
    @Override
    protected String getBoothCode() {
        return "MP012";
    }

    @Override
    protected Float getScaleValue() {
        return 3.0F;
    }
}
