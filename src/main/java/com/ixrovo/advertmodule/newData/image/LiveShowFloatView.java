/*
 * Declares a floating image ad view for booth LV020. childInflateView inflates
 * layout_ads_image_ls_float and loads the first creative into its image view at a non-square size.
 * The five-argument setADData runs the base load, then calls imageShowEvent, and returns the base
 * result unchanged.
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

public class LiveShowFloatView extends AdsImageView {

    public LiveShowFloatView(Context context) {
        super(context);
    }

    public LiveShowFloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveShowFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean setADData(ADNewModel.Api_ADROUTER_AdMatched adResult, boolean isOnceUse, View loadingView, RelativeLayout.LayoutParams layoutParams, int loadingLayout) {
        boolean show = super.setADData(adResult, isOnceUse, loadingView, layoutParams, loadingLayout);
        // Runs after the base call regardless of its boolean result, so the show event does not
        // depend on show.
        imageShowEvent();
        return show;
    }

    @Override
    protected View childInflateView(ADNewModel.Api_ADROUTER_AdMatched adResult) {
        View view = mInflater.inflate(R.layout.layout_ads_image_ls_float, this, false);
        // Reads only the first creative, so at least one must be present or get(0) throws.
        displayImage((ImageView) view.findViewById(R.id.iv), adResult.creatives.get(0), getPicSize());
        return view;
    }

    @Override
    protected String getPicSize() {
        // Width comes from dp_75 and height from dp_100. For example, if getDp gave 150 and 200,
        // the size is "150x200".
        return getDp(R.dimen.dp_75) + "x" + getDp(R.dimen.dp_100);
    }

    @Override
    protected String getBoothCode() {
        return "LV020";
    }
}
