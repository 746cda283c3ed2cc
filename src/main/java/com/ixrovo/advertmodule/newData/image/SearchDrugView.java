/*
 * Supplies AdsImageView with a constant booth code and null for both picture size and custom child
 * view. The constructors just forward, so no loading or display logic lives here.
 */
package com.ixrovo.advertmodule.newData.image;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ixrovo.advertmodule.newData.model.ADNewModel;

/**
 * Booth SE010: search page drug item. The base class shows the first creative's image.
 */
public class SearchDrugView extends AdsImageView {
    public SearchDrugView(Context context) {
        super(context);
    }

    public SearchDrugView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchDrugView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getPicSize() {
        return null;
    }

    /**
     * The one value that differs from the other image booth views with identical null overrides.
     */
    @Override
    protected String getBoothCode() {
        return "SE010";
    }

    @Override
    protected View childInflateView(ADNewModel.Api_ADROUTER_AdMatched adResult) {
        return null;
    }
}
