/*
 * Supplies AdsImageView with a constant booth code, returning null for the picture size and for a
 * custom child view. Its constructors forward unchanged, so loading and display stay in the base
 * class.
 */
package com.ixrovo.advertmodule.newData.image.bottomInfoflow;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ixrovo.advertmodule.newData.image.AdsImageView;
import com.ixrovo.advertmodule.newData.model.ADNewModel;

/**
 * Booth MP022: home bottom flow: evaluation. The base class shows the first creative's image.
 */
public class HomeBottomEvaluatingAdInnerView extends AdsImageView {
    public HomeBottomEvaluatingAdInnerView(Context context) {
        super(context);
    }

    public HomeBottomEvaluatingAdInnerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeBottomEvaluatingAdInnerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getPicSize() {
        return null;
    }

    /**
     * Within this package's bottom-flow views, only this string differs, because every other
     * override is the same.
     */
    @Override
    protected String getBoothCode() {
        return "MP022";
    }

    @Override
    protected View childInflateView(ADNewModel.Api_ADROUTER_AdMatched adResult) {
        return null;
    }
}
