/*
 * Declares a floating image ad view for booth MP007 that shows one square image. The five-argument
 * setADData runs the base load, calls imageShowEvent, and returns the base result unchanged.
 * childInflateView inflates layout_ads_image_hh_get_money and loads the first creative into its
 * image view at the size built by getPicSize.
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
 * 科普页-健康币
 */
@SuppressWarnings("unused")
public class HealthHomeFloatMoneyView extends AdsImageView {

    public HealthHomeFloatMoneyView(Context context) {
        super(context);
    }

    public HealthHomeFloatMoneyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HealthHomeFloatMoneyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean setADData(ADNewModel.Api_ADROUTER_AdMatched adResult, boolean isOnceUse, View loadingView, RelativeLayout.LayoutParams layoutParams, int loadingLayout) {
        boolean show = super.setADData(adResult, isOnceUse, loadingView, layoutParams, loadingLayout);
        // Called after the base call whether or not it returned true, so the show event does not
        // depend on show.
        imageShowEvent();
        return show;
    }

    @Override
    protected View childInflateView(ADNewModel.Api_ADROUTER_AdMatched adResult) {
        View view = mInflater.inflate(R.layout.layout_ads_image_hh_get_money, this, false);
        // Only creatives.get(0) is read, so the list must hold at least one creative or this
        // throws IndexOutOfBoundsException.
        displayImage((ImageView) view.findViewById(R.id.iv), adResult.creatives.get(0), getPicSize());
        return view;
    }

    @Override
    protected String getPicSize() {
        // Width and height are both the dp_65 value from getDp. For example, if getDp gave 195,
        // the string sent with the image is "195x195".
        int width = getDp(R.dimen.dp_65);
        return width + "x" + width;
    }

    @Override
    protected String getBoothCode() {
        return "MP007";
    }


}
