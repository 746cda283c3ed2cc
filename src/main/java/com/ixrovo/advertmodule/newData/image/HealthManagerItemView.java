/*
 * Gives AdsImageView a fixed booth code and returns null for the picture size and for a custom
 * child view. This class therefore adds no loading or layout of its own, and its constructors only
 * forward.
 */
package com.ixrovo.advertmodule.newData.image;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ixrovo.advertmodule.newData.model.ADNewModel;

/**
 * Booth MP024: health manager card item. The base class shows the first creative's image.
 */
public class HealthManagerItemView extends AdsImageView {
    public HealthManagerItemView(Context context) {
        super(context);
    }

    public HealthManagerItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HealthManagerItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getPicSize() {
        return null;
    }

    /**
     * This constant is the only thing that sets this class apart from the other AdsImageView
     * subclasses here.
     */
    @Override
    protected String getBoothCode() {
        return "MP024";
    }

    @Override
    protected View childInflateView(ADNewModel.Api_ADROUTER_AdMatched adResult) {
        return null;
    }
}
