/*
 * Supplies AdsImageView with a constant booth code and null for the picture size and the custom
 * child view. The constructors forward unchanged, leaving all loading and display in the base
 * class.
 */
package com.ixrovo.advertmodule.newData.image;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ixrovo.advertmodule.newData.model.ADNewModel;

/**
 * Booth TT074: item inside the video information flow. The base class shows the first creative's image.
 */
public class VideoInfoAdInnerView extends AdsImageView {
    public VideoInfoAdInnerView(Context context) {
        super(context);
    }

    public VideoInfoAdInnerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoInfoAdInnerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getPicSize() {
        return null;
    }

    /**
     * Only this code separates the class from the other AdsImageView subclasses, which have the
     * same null overrides.
     */
    @Override
    protected String getBoothCode() {
        return "TT074";
    }

    @Override
    protected View childInflateView(ADNewModel.Api_ADROUTER_AdMatched adResult) {
        return null;
    }
}
