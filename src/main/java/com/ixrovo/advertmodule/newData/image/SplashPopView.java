/*
 * Declares the pop-up ad view for booth SP001. It shares layout_ads_period_pop with PeriodPopView
 * but picks the corner radius and picture size from the booth style of the matched ad. The
 * five-argument setADData runs the base load, calls imageShowEvent, and returns the base result
 * unchanged. There are two size strings: getPicSize for the framed pop-up, and getFullPicSize for
 * the full-screen style, which is built once and cached in fullPicSize.
 */
package com.ixrovo.advertmodule.newData.image;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrovo.advertmodule.R;
import com.ixrovo.advertmodule.newData.model.ADNewModel;

/**
 * 弹窗位
 */
public class SplashPopView extends AdsImageView {
    /**
     * An empty string marks the full-screen size as not yet computed; getFullPicSize fills it on
     * first use.
     */
    private String fullPicSize = "";

    public SplashPopView(Context context) {
        super(context);
    }

    public SplashPopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashPopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String getFullPicSize() {
        // Built on the first call and reused afterwards. For example, if getDp gave 1080 and 1920,
        // "1080x1920" is stored and returned for every later call.
        if (TextUtils.isEmpty(fullPicSize)) {
            fullPicSize = getDp(R.dimen.dp_360) + "x" + getDp(R.dimen.dp_640);
        }
        return fullPicSize;
    }

    @Override
    public boolean setADData(ADNewModel.Api_ADROUTER_AdMatched adResult, boolean isOnceUse, View loadingView, RelativeLayout.LayoutParams layoutParams, int loadingLayout) {
        boolean show = super.setADData(adResult, isOnceUse, loadingView, layoutParams, loadingLayout);
        // Called after the base load whether or not it returned true.
        imageShowEvent();
        return show;
    }

    @Override
    protected String getPicSize() {
        // Framed pop-up size from dp_300 by dp_380. For example, if getDp gave 900 and 1140, the
        // result is "900x1140".
        return getDp(R.dimen.dp_300) + "x" + getDp(R.dimen.dp_380);
    }

    @Override
    protected String getBoothCode() {
        return "SP001";
    }

    @Override
    protected View childInflateView(ADNewModel.Api_ADROUTER_AdMatched adResult) {
        View view = mInflater.inflate(R.layout.layout_ads_period_pop, this, false);
        CardView cardView = (CardView) view.findViewById(R.id.pop_ad_cv);
        ImageView imageView = (ImageView) view.findViewById(R.id.pop_ad_iv);
        ADNewModel.Api_ADROUTER_Creative item = adResult.creatives.get(0);
        // With a null booth, or a style other than 16 or 32, no image is loaded and the card
        // radius is left as the layout defines it.
        if (adResult.booth != null) {
            switch (adResult.booth.style) {
                case 16:    // full-screen image without rounded corners
                    cardView.setRadius(0);
                    displayImage(imageView, item, getFullPicSize());
                    break;
                // Style 32 rounds the corners to the dp_10 value and uses the framed size from
                // getPicSize instead of the full-screen one.
                case 32:
                    cardView.setRadius(getDp(R.dimen.dp_10));
                    displayImage(imageView, item, getPicSize());
                    break;
            }
        }
        return view;
    }
}
