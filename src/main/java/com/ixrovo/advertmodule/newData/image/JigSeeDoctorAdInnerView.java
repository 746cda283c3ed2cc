/*
 * Declares an image ad view that returns the fixed booth code MP028, and null for picture size and
 * child view. It adds no behaviour of its own beyond what AdsImageView inherits.
 */
package com.ixrovo.advertmodule.newData.image;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ixrovo.advertmodule.newData.model.ADNewModel;

@SuppressWarnings("unused")
public class JigSeeDoctorAdInnerView extends AdsImageView {
    /**
     * Each constructor passes directly to the matching AdsImageView constructor.
     */
    public JigSeeDoctorAdInnerView(Context context) {
        super(context);
    }

    public JigSeeDoctorAdInnerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public JigSeeDoctorAdInnerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getPicSize() {
        return null;
    }

    @Override
    protected String getBoothCode() {
        return "MP028";
    }

    @Override
    protected View childInflateView(ADNewModel.Api_ADROUTER_AdMatched adResult) {
        return null;
    }
}
