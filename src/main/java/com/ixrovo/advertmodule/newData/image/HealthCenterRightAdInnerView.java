/*
 * Declares an image ad view that returns the fixed booth code MP030, and null for picture size and
 * child view. Everything else is inherited from AdsImageView without change.
 */
package com.ixrovo.advertmodule.newData.image;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ixrovo.advertmodule.newData.model.ADNewModel;

/**
 * 运营管理-健康中心-福利位-右侧
 */
@SuppressWarnings("unused")
public class HealthCenterRightAdInnerView extends AdsImageView {
    /**
     * Like the other constructors in this class, this one passes straight to AdsImageView and does
     * no setup of its own.
     */
    public HealthCenterRightAdInnerView(Context context) {
        super(context);
    }

    public HealthCenterRightAdInnerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HealthCenterRightAdInnerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getPicSize() {
        return null;
    }

    @Override
    protected View childInflateView(ADNewModel.Api_ADROUTER_AdMatched adResult) {
        return null;
    }

    @Override
    protected String getBoothCode() {
        return "MP030";
    }
}
