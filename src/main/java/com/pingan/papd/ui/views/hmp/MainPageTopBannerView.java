/*
 * Subclasses MedicalTopVipViewNew with only the context constructor, so all loading and display
 * come from the parent.
 */
package com.pingan.papd.ui.views.hmp;

import android.content.Context;

import com.pingan.papd.medical.mainpage.adapter.delegate.banner.MedicalTopVipViewNew;

/**
 * The main page's top banner: the ads of its booth.
 */
public class MainPageTopBannerView extends MedicalTopVipViewNew {

    public MainPageTopBannerView(Context context) {
        super(context);
    }
}
