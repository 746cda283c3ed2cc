/*
 * Declares a pop-up image ad view for booth WR012. childInflateView inflates layout_treasure_pop,
 * loads the first creative at a size built from dp_255 by dp_290, and passes the layout's tag view
 * with that creative to the inherited setTagData. The five-argument setADData runs the base load,
 * calls imageShowEvent, and returns the base result unchanged.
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
 * 弹窗寻宝广告位
 */
@SuppressWarnings("unused")
public class TreasurePopView extends AdsImageView {
    public TreasurePopView(Context context) {
        super(context);
    }

    public TreasurePopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TreasurePopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean setADData(ADNewModel.Api_ADROUTER_AdMatched adResult, boolean isOnceUse, View loadingView, RelativeLayout.LayoutParams layoutParams, int loadingLayout) {
        boolean show =  super.setADData(adResult, isOnceUse, loadingView, layoutParams, loadingLayout);
        // The show event fires whether or not the base call returned true.
        imageShowEvent();
        return show;
    }

    @Override
    protected View childInflateView(ADNewModel.Api_ADROUTER_AdMatched adResult) {
        View view = mInflater.inflate(R.layout.layout_treasure_pop, this, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.pop_ad_treasure_iv);
        // Only creatives.get(0) is read, so an empty list throws here.
        ADNewModel.Api_ADROUTER_Creative item = adResult.creatives.get(0);
        displayImage(imageView, item, getPicSize());
        // The tag is looked up as a plain View with no cast, and setTagData receives it as is.
        View v = view.findViewById(R.id.pop_ad_treasure_tag);
        setTagData(v, item);
        return view;
    }

    @Override
    protected String getPicSize() {
        int width = getDp(R.dimen.dp_255);
        int height = getDp(R.dimen.dp_290);
        // The size is width then height. For example, if getDp gave 765 and 870, the string is
        // "765x870".
        return width + "x" + height;
    }

    @Override
    protected String getBoothCode() {
        return "WR012";
    }

}
