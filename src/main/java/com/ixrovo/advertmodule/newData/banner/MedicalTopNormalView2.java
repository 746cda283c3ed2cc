/*
 * Binds AdsBannerView to a fixed booth code and a fixed scale value. The three constructors only
 * forward to the base class, so all loading, layout and display come from there.
 */
package com.ixrovo.advertmodule.newData.banner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Booth MP011: medical page top banner for ordinary users, second style.
 */
public class MedicalTopNormalView2 extends AdsBannerView {

    public MedicalTopNormalView2(Context context) {
        super(context);
    }

    public MedicalTopNormalView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MedicalTopNormalView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getBoothCode() {
        return "MP011";
    }

    /**
     * Same 3.0 as MP005 and MP012.
     */
    @Override
    protected Float getScaleValue() {
        return 3.0F;
    }
}
