/*
 * Draws one ad creative as a large image with its title, author name and an optional ad tag. It is
 * used as a row inside the subject card. The image height is fixed at construction from the screen
 * width, and the same size is sent with the thumbnail request. bindCreative fills the views and
 * reports whether the creative could be used.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.ad.subject;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.ad.utils.TextLabelHelper;

/**
 *  专题卡大图样式
 */
public class HomeBottomSubjectBigPicView extends LinearLayout {
    
    private View rootView;
    private TextView titleView;
    private ImageView bigPicView;
    private TextView authorView;
    private TextView adTagView;
    private Context context;
    /**
     * Size string in the form "WIDTHxHEIGHT", matching the image view's pixel size and passed to
     * getThumbnailFullPath.
     */
    private String imageSize;
    
    public HomeBottomSubjectBigPicView(Context context) {
        this(context,null);
    }
    
    public HomeBottomSubjectBigPicView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }
    
    public HomeBottomSubjectBigPicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
    
    private void initViews(Context context)
    {
        this.context = context;
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        // With attachToRoot true, inflate returns this view, so rootView is this layout and the
        // child lookups search the inflated content.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_home_bottom_recomend_tab_subject_big_pic, this, true);
        titleView = (TextView) rootView.findViewById(R.id.tv_title_big_pic_bottom_subject);
        bigPicView = (ImageView) rootView.findViewById(R.id.biv_big_pic_bottom_subject);
        authorView = (TextView) rootView.findViewById(R.id.tv_author_big_pic_bottom_subject);
        adTagView = (TextView) rootView.findViewById(R.id.tv_ad_tag_big_pic_bottom_subject);
        
        int width = this.context.getResources().getDisplayMetrics().widthPixels - this.context.getResources().getDimensionPixelOffset(R.dimen.health_home_page_head_line_width_margin) * 2;
        // Height is the width divided by 1.7875648 and truncated. Example: 1080 minus 2×30 margin
        // gives 1020, then 1020 / 1.7875648 ≈ 570.6, truncated to 570, so imageSize is "1020x570".
        int height = (int) (width / 1.7875648F);
        imageSize = width + "x" + height;
        bigPicView.getLayoutParams().height = height;
    }
    
    public boolean bindCreative(ADNewModel.Api_ADROUTER_Creative creative)
    {
        // Returns false only for a null creative or one with no materials; every other creative
        // binds and returns true.
        if (creative == null) return false;
        if (creative.materials == null || creative.materials.size() <= 0)return  false;
        ADNewModel.Api_ADROUTER_Material material = creative.materials.get(0);
        // Only the first material is used; a null material or empty URL shows the default drawable
        // instead of loading an image.
        if (material != null && !TextUtils.isEmpty(material.url)) {
            ImageLoaderUtil.loadImage(context, bigPicView, ImageUtils.getThumbnailFullPath(material.url, imageSize),
                    R.drawable.default_hl_video_img);
        }else {
            bigPicView.setImageResource( R.drawable.default_hl_video_img);
        }
        if (creative.ext != null && !TextUtils.isEmpty(creative.ext.extraTitle)){
            // When extraTitle is present, it is passed to TextLabelHelper together with the title;
            // otherwise only the title is set.
            TextLabelHelper.setLabeledText(titleView, creative.ext.extraTitle, creative.title);
        } else {
            titleView.setText(creative.title);
        }
        authorView.setText(creative.ownerName);
        // The ad tag shows only when adType is 1.
        adTagView.setVisibility(creative.adType == 1 ? VISIBLE : GONE);
        return true;
    }
}
