/*
 * Supplies AdsImageView with a constant booth code and null for both the picture size and the
 * custom child view. Its constructors forward unchanged, so everything else is the base class's
 * doing.
 */
package com.ixrovo.advertmodule.newData.image;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ixrovo.advertmodule.newData.model.ADNewModel;

/**
 * Booth LV003: live show recommendation. The base class shows the first creative's image.
 */
public class LiveShowRecommendView extends AdsImageView {
    public LiveShowRecommendView(Context context) {
        super(context);
    }

    public LiveShowRecommendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveShowRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getPicSize() {
        return null;
    }

    /**
     * Only this string distinguishes the class from its sibling image views, which have the same
     * null overrides.
     */
    @Override
    protected String getBoothCode() {
        return "LV003";
    }

    @Override
    protected View childInflateView(ADNewModel.Api_ADROUTER_AdMatched adResult) {
        return null;
    }
}
