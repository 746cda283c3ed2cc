/*
 * Declares a floating image ad view for booth MP014 that uses the same layout, square size and
 * flow as HealthHomeFloatMoneyView. The five-argument setADData runs the base load, calls
 * imageShowEvent, and returns the base result unchanged. childInflateView loads the first creative
 * into the layout's single image view.
 */
package com.ixrovo.advertmodule.newData.image;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrovo.advertmodule.R;
import com.ixrovo.advertmodule.newData.model.ADNewModel;

/**
 * 医通页-健康币
 */
@SuppressWarnings("unused")
public class MedicalHomeFloatMoneyView extends AdsImageView {

    public MedicalHomeFloatMoneyView(Context context) {
        super(context);
    }

    public MedicalHomeFloatMoneyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MedicalHomeFloatMoneyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean setADData(ADNewModel.Api_ADROUTER_AdMatched adResult, boolean isOnceUse, View loadingView, RelativeLayout.LayoutParams layoutParams, int loadingLayout) {
        boolean show = super.setADData(adResult, isOnceUse, loadingView, layoutParams, loadingLayout);
        // imageShowEvent is called whether or not the base call returned true.
        imageShowEvent();
        return show;
    }

    @Override
    protected View childInflateView(ADNewModel.Api_ADROUTER_AdMatched adResult) {
        View view = mInflater.inflate(R.layout.layout_ads_image_hh_get_money, this, false);
        // Only creatives.get(0) is used, so an empty creatives list throws here.
        displayImage((ImageView) view.findViewById(R.id.iv), adResult.creatives.get(0), getPicSize());
        return view;
    }

    @Override
    protected String getPicSize() {
        // Square size from dp_65. For example, if getDp gave 195, the string is "195x195".
        int width = getDp(R.dimen.dp_65);
        return width + "x" + width;
    }

    @Override
    protected String getBoothCode() {
        return "MP014";
    }
}
