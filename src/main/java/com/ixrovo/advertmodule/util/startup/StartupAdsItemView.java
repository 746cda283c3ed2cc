/*
 * Shows the launch-screen ad image of booth SP002. It gives its base class the same booth code
 * that StartupAdsManager requests with, and a picture size equal to the whole screen in pixels; it
 * adds no child view of its own.
 */
package com.ixrovo.advertmodule.util.startup;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ixrovo.advertmodule.newData.image.AdsImageView;
import com.ixrovo.advertmodule.newData.model.ADNewModel;

/**
 * Booth SP002: the launch-screen ad image, sized to the screen.
 */
public class StartupAdsItemView extends AdsImageView {

    public StartupAdsItemView(Context context) {
        super(context);
    }

    public StartupAdsItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StartupAdsItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Width by height of the display in pixels: a 1080 by 1920 screen gives 1080x1920, so the
     * image requested fills the launch screen.
     */
    @Override
    protected String getPicSize() {
        return mADContext.getResources().getDisplayMetrics().widthPixels + "x"
                + mADContext.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected String getBoothCode() {
        return StartupAdsManager.BOOTH_CODE;
    }

    @Override
    protected View childInflateView(ADNewModel.Api_ADROUTER_AdMatched adResult) {
        return null;
    }
}
