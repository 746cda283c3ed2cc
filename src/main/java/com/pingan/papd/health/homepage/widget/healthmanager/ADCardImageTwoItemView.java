/*
 * Lays out one row of two ad image cells, each an ADCardImageItemView wrapped in an AdsImageView
 * from ADUtils, inside the cd_ll_images container. bindAds binds the creatives at start and start
 * + 1. bindCreative maps a creative index to a cell slot by index % 2, building the cell the first
 * time and refilling it later, and the even index also sizes the row. updateImageViews pushes the
 * ratio and cell width to every cell after binding and whenever the ratio changes.
 */
package com.pingan.papd.health.homepage.widget.healthmanager;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixrovo.advertmodule.newData.image.AdsImageView;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.advertmodule.util.ADUtils;
import com.ixrovo.androidtools.ViewUtil;
import com.ixrovo.iwear.R;
import com.ixrovo.support.util.DisplayUtil;

public class ADCardImageTwoItemView extends LinearLayout {

    private Context context;

    private LinearLayout imageContainer;

    private ADNewModel.Api_ADROUTER_AdMatched adMatched;


    /**
     * Cell width divided by cell height; 1.8 makes cells wider than tall.
     */
    private float widthHeightRate = 1.8f;
    private int startIndex = 0;


    public ADCardImageTwoItemView(Context context) {
        super(context);
        init(context);
    }

    public ADCardImageTwoItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ADCardImageTwoItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        View root = inflate(this.context, R.layout.layout_health_two_item_view, this);

        imageContainer = (LinearLayout) ViewUtil.findView(root, R.id.cd_ll_images);
        updateImageViews();



    }


    private void updateImageViews(){
        // Stops at the first wrapper without an inner view, leaving later cells unscaled.
        if (imageContainer.getChildCount() > 0) {
            for (int i = 0; i < imageContainer.getChildCount(); i++) {
                View child = imageContainer.getChildAt(i);
                if (child instanceof AdsImageView) {
                    View view = ((AdsImageView) child).getImplView();

                    if (view == null) {
                        return;
                    }

                    // The cell's image gets ratio widthHeightRate:1 and the shared cell width from
                    // getItemWidth.
                    if (view instanceof ADCardImageItemView) {
                        ((ADCardImageItemView) view).scaleImageView(widthHeightRate, 1).setOriginalWidth(getItemWidth(context));
                    }
                }
            }
        }
    }


    public void setWidthHeightRate(float widthHeightRate) {
        this.widthHeightRate = widthHeightRate;
        this.updateImageViews();
    }

    public void bindAds(ADNewModel.Api_ADROUTER_AdMatched adMatched, int start) {
        // The row needs two creatives from start onward: with three creatives, start 2 hides it
        // since 3 >= 3.
        if(adMatched == null || adMatched.creatives == null || (start + 1 >= adMatched.creatives.size())){
            this.setVisibility(GONE);
        }else{
            startIndex = start;

            this.adMatched = adMatched;
            bindCreative(adMatched.creatives.get(start), start);

            if(start + 1 < adMatched.creatives.size()){
                bindCreative(adMatched.creatives.get(start + 1), start + 1);
            }

            this.setVisibility(VISIBLE);
        }

        updateImageViews();
    }


    public void bindCreative(ADNewModel.Api_ADROUTER_Creative creative, int index){

        if(creative != null && creative.materials != null && creative.materials.size() > 0
                && !TextUtils.isEmpty(creative.materials.get(0).url)){
            // A new cell is built when the container has no child for this slot yet; index 3 maps
            // to slot 1 and needs a second child to exist. Otherwise the existing wrapper is kept
            // and its cell refilled.
            if(imageContainer.getChildCount() <= 0 || index % 2 + 1 > imageContainer.getChildCount()){
                ADCardImageItemView item = new ADCardImageItemView(context);

                item.setData(creative);

                AdsImageView imageView = ADUtils.getImageView(context, "MP024");
                imageView.setSPMKeyPartA("app");
                imageView.setSPMKeyPartB("hthmain");
                imageView.setADData(adMatched, true, item, null, index);
                imageContainer.addView(imageView);

                // The right-hand cell gets a dp_7 left margin as the gap between the two.
                if(index % 2 == 1){
                    ViewGroup.LayoutParams layoutParams1 = imageView.getLayoutParams();
                    if(layoutParams1 instanceof LinearLayout.LayoutParams){
                        ((LayoutParams) layoutParams1).setMargins(getResources().getDimensionPixelSize(R.dimen.dp_7), 0, 0, 0);
                        imageView.setLayoutParams(layoutParams1);
                    }
                }
            }else{
                View view = imageContainer.getChildAt(index % 2);
                if(view instanceof AdsImageView){
                    AdsImageView imageView = (AdsImageView)view;
                    imageView.setSPMKeyPartA("app");
                    imageView.setSPMKeyPartB("hthmain");
                    View view1 = ((AdsImageView) view).getImplView();

                    // A wrapper without an inner view is left unchanged.
                    if (view1 == null) {
                        return;
                    }

                    if (view1 instanceof ADCardImageItemView) {
                        ((ADCardImageItemView) view1).setData(creative);
                        imageView.updateData(adMatched, index);
                    }
                }


            }

        }

        // Only the left slot sizes the row: height from the cell height, full width, and a dp_7
        // top margin for every row after the first. The row must already have layout params, which
        // it has once added to a parent.
        if(index % 2 == 0){
            ViewGroup.LayoutParams layoutParams = getLayoutParams();

            layoutParams.height = getItemHeight(context, widthHeightRate);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if(index !=0 && layoutParams instanceof LinearLayout.LayoutParams){
                ((LayoutParams) layoutParams).setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp_7), 0, 0);
            }

            setLayoutParams(layoutParams);

            requestLayout();
        }
    }

    private static int getItemWidth(Context context) {

        Resources resources = context.getResources();

        // Screen width minus two dp_12 margins and one dp_7 gap, halved. Example: 1080 px with
        // those at 36, 36 and 21 px gives 493.5, cut to 493.
        float itemWidth = (DisplayUtil.getScreenWidth(context) - resources.getDimension(R.dimen.dp_12)
                - resources.getDimension(R.dimen.dp_12) - resources.getDimension(R.dimen.dp_7)) / 2f;

        return (int) itemWidth;
    }


    public static int getItemHeight(Context context, float widthHeightRate) {

        // Truncated cell width over the ratio: 493 / 1.8 gives 273.
        return (int) (getItemWidth(context) / widthHeightRate);
    }



    public interface OnItemClickListener<T extends ADNewModel.Api_ADROUTER_AdMatched> {
    }


}
