/*
 * Declares an image ad view that returns the fixed booth code MP029, and null for both picture
 * size and child view. All loading and event handling are inherited unchanged from AdsImageView.
 */
package com.ixrovo.advertmodule.newData.image;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ixrovo.advertmodule.newData.model.ADNewModel;

/**
 * 运营管理-健康中心轮播位-左侧
 */
@SuppressWarnings("unused")
public class HealthCenterLeftAdInnerView extends AdsImageView {
    /**
     * Each constructor passes straight to the matching AdsImageView constructor and registers
     * nothing extra.
     */
    public HealthCenterLeftAdInnerView(Context context) {
        super(context);
    }

    public HealthCenterLeftAdInnerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HealthCenterLeftAdInnerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getPicSize() {
        return null;
    }

    @Override
    protected String getBoothCode() {
        return "MP029";
    }

    @Override
    protected View childInflateView(ADNewModel.Api_ADROUTER_AdMatched adResult) {
        return null;
    }
}
