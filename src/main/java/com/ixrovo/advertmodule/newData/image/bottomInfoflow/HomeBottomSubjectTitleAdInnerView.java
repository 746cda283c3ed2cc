/*
 * Supplies AdsImageView with a constant booth code and null for both the picture size and the
 * custom child view. The three constructors only forward, so all loading and display stay in the
 * base class.
 */
package com.ixrovo.advertmodule.newData.image.bottomInfoflow;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ixrovo.advertmodule.newData.image.AdsImageView;
import com.ixrovo.advertmodule.newData.model.ADNewModel;

/**
 * Booth MP019: home bottom flow: subject title. The base class shows the first creative's image.
 */
public class HomeBottomSubjectTitleAdInnerView extends AdsImageView {
    public HomeBottomSubjectTitleAdInnerView(Context context) {
        super(context);
    }

    public HomeBottomSubjectTitleAdInnerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeBottomSubjectTitleAdInnerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getPicSize() {
        return null;
    }

    /**
     * Compare MP020 in HomeBottomSubjectAdInnerView, which is a separate booth whose other
     * overrides are identical to this one.
     */
    @Override
    protected String getBoothCode() {
        return "MP019";
    }

    @Override
    protected View childInflateView(ADNewModel.Api_ADROUTER_AdMatched adResult) {
        return null;
    }
}
