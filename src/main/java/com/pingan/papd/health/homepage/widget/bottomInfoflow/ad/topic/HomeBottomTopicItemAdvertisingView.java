/*
 * Lays out one ad item from a single creative: a thumbnail, a title, a subtitle and a jump label,
 * inflated from a layout and sized to the full screen width. init runs from every constructor and
 * fixes the sizes and child views once. setData then fills them, and it can be called again on the
 * same view to show another creative.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.ad.topic;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;

public class HomeBottomTopicItemAdvertisingView extends LinearLayout {

    private Context context;
    private ImageView imageView;
    private TextView titleView;
    private TextView contentView;
    private TextView jumpView;
    private int screenWidth;
    private int itemHeight;
    /**
     * Square thumbnail size in pixels as "WxH". For example, a 180px dimension gives "180x180",
     * which is passed with the image url to ImageUtils.getThumbnailFullPath.
     */
    private String imageSize;

    public HomeBottomTopicItemAdvertisingView(Context context) {
        this(context, null);
    }

    public HomeBottomTopicItemAdvertisingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBottomTopicItemAdvertisingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        int img_size = getContext().getResources().getDimensionPixelOffset(R.dimen.home_bottom_recommend_tab_topic_img_size);
        imageSize = img_size + "x" + img_size;
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        itemHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.home_bottom_recommend_tab_topic_height);
        // Inflated without attaching so it can be added below with explicit params. Those params
        // set it to the full screen width and the fixed item height, whatever size the layout's
        // own root declares.
        View convertView = LayoutInflater.from(this.context).inflate(R.layout.view_home_bottom_recomend_tab_topic, this, false);
        imageView = (ImageView) convertView.findViewById(R.id.iv_bottom_topic);
        titleView = (TextView) convertView.findViewById(R.id.tv_title_bottom_topic);
        contentView = (TextView) convertView.findViewById(R.id.tv_content_bottom_topic);
        jumpView = (TextView) convertView.findViewById(R.id.tv_jump_bottom_topic);
        LayoutParams layoutParams = new LayoutParams(screenWidth, itemHeight);
        addView(convertView, layoutParams);
    }

    public void setData(ADNewModel.Api_ADROUTER_Creative creative) {
        // A null creative leaves the previous content on screen.
        if (creative == null) {
            return;
        }
        // Only the first material's url is used. No materials or an empty url shows the default
        // square image instead.
        if (creative.materials != null && creative.materials.size() > 0 && !TextUtils.isEmpty(creative.materials.get(0).url)) {
            ImageLoaderUtil.loadImage(context, imageView, ImageUtils.getThumbnailFullPath(creative.materials.get(0).url, imageSize), R.drawable.default_square_img);
        } else {
            imageView.setImageResource(R.drawable.default_square_img);
        }
        titleView.setText(creative.title);
        contentView.setText(creative.subTitle);
        // Falls back to a fixed string resource when the creative has no ext or an empty
        // extraTitle.
        if (creative.ext != null && !TextUtils.isEmpty(creative.ext.extraTitle)) {
            jumpView.setText(creative.ext.extraTitle);
        } else {
            jumpView.setText(R.string.home_bottom_recommend_tab_topic_tv_jump);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The children get the same visibility before the view itself does.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
        super.setVisibility(visibility);
    }

}
