/*
 * Declares a deprecated pop-up image ad view for booth JQ003. childInflateView inflates
 * layout_ads_period_pop and rounds its CardView corners to the dp_10 value from getDp. It then
 * loads the first creative into the pop-up image at a square size built from dp_300.
 */
package com.ixrovo.advertmodule.newData.image;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ixrovo.advertmodule.R;
import com.ixrovo.advertmodule.newData.model.ADNewModel;

/**
 * 弹窗广告
 */
@Deprecated
@SuppressWarnings("unused")
public class PeriodPopView extends AdsImageView {
    public PeriodPopView(Context context) {
        super(context);
    }

    public PeriodPopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PeriodPopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View childInflateView(ADNewModel.Api_ADROUTER_AdMatched adResult) {
        View view = mInflater.inflate(R.layout.layout_ads_period_pop, this, false);
        CardView cardView = (CardView) view.findViewById(R.id.pop_ad_cv);
        // The radius is set in code each time the view is inflated, so the rounding does not
        // depend on the layout file.
        cardView.setRadius(getDp(R.dimen.dp_10));
        ImageView imageView = (ImageView) view.findViewById(R.id.pop_ad_iv);
        // Only the first creative is used, so the list must not be empty.
        ADNewModel.Api_ADROUTER_Creative item = adResult.creatives.get(0);
        displayImage(imageView, item, getPicSize());
        return view;
    }

    @Override
    protected String getPicSize() {
        // For example, if getDp gave 900 for dp_300, the size is "900x900".
        int size = getDp(R.dimen.dp_300);
        return size + "x" + size;
    }

    @Override
    protected String getBoothCode() {
        return "JQ003";
    }
}
