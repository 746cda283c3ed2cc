/*
 * Shows one ad creative as an image in a vertical layout inflated from view_home_manager_item. The
 * constructor inflates the layout and fixes a square thumbnail size. setData loads the first
 * material's image at that size, and scaleImageView lets a parent set the image's aspect ratio.
 */
package com.pingan.papd.health.homepage.widget.healthmanager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.pingan.views.image.ScalingImageViewV2;

public class ADCardImageItemView extends LinearLayout{


    private Context context;
    private View rootView;
    private ScalingImageViewV2 imageView;
    private String imageSize;

    public ADCardImageItemView(Context context) {
        this(context, null);
    }

    public ADCardImageItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ADCardImageItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        init();
    }

    private void init(){
        setOrientation(LinearLayout.VERTICAL);
        rootView = LayoutInflater.from(context).inflate(R.layout.view_home_manager_item, this, true);
        int width = context.getResources().getDimensionPixelOffset(R.dimen.health_home_page_health_manager_item_width);
        int height = width;
        // Square thumbnail size string from one dimension resource; a 200 px item width gives
        // "200x200".
        imageSize = "" + width + "x" + height;

        imageView = (ScalingImageViewV2) rootView.findViewById(R.id.iv_item);
    }

    public void setData(ADNewModel.Api_ADROUTER_Creative creative){
        // A missing creative, material list or first URL shows a transparent image instead,
        // replacing any picture a reused view still holds.
        if(creative == null || creative.materials == null ||creative.materials.size() <= 0 || TextUtils.isEmpty(creative.materials.get(0).url)){
            imageView.setImageResource(R.color.transparent);
        }else{
            // Only the first material is shown, at the thumbnail size built in init.
            ImageLoaderUtil.loadImage(context, imageView, ImageUtils.getThumbnailFullPath(creative.materials.get(0).url, imageSize), R.color.transparent);
        }
    }


    /**
     * Passes on whatever setRatio returns so callers can chain on it; null only if the image view
     * was not found.
     */
    public ScalingImageViewV2 scaleImageView(float widthRate, float heightRate){
        if(imageView != null){
            return  imageView.setRatio(widthRate, heightRate);
        }
        return null;
    }
}
