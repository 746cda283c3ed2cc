/*
 * Renders an ad "subject" card, shown only when the ad-router response matches both the title SPM
 * key and the content SPM key. The title ad is drawn by one AdsImageView that wraps the inflated
 * header layout and is added as this view's child. The content ad's creatives become one
 * AdsImageView each, placed in contentLayout inside that header. Each wrapper holds a one-picture,
 * three-picture or big-picture view chosen by getCreativeType. bindResponse has to run each time
 * data arrives: it rebuilds the content rows unless the same matched object with the same row
 * count is seen again, in which case the existing rows are rebound.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.ad.subject;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.advertmodule.newData.image.AdsImageView;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.advertmodule.util.ADUtils;
import com.ixrovo.iwear.R;

//广告专题卡片

public class HomeBottomSubjectAdvertisingView extends LinearLayout {
    
    /**
     * SPM key for the card's title ad, drawn by adImageView.
     */
    private static final String subjectTitleSpmKey = "MP019";
    /**
     * SPM key for the content ad, whose creatives become the rows in contentLayout.
     */
    private static final String subjectContentSpmKey = "MP020";
    private Context context;
    private View headerView;
    /**
     * Holds one AdsImageView per content creative that could be rendered; this can be fewer rows
     * than there are creatives.
     */
    private LinearLayout contentLayout;
    private int screenWidth;
    private int horizontalMargin;
    private int verticalMargin;
    private TextView jumpView;
    private TextView titleView;
    private TextView tagView;
    private LinearLayout titleLayout;
    /**
     * Params for the header inside adImageView: screen width minus both horizontal margins, with
     * margins on all four sides. Example: 1080 px wide with 32 px margins gives 1016 px.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private AdsImageView adImageView;
    /**
     * Last content match that was rendered; compared by reference to decide whether rows can be
     * reused.
     */
    private ADNewModel.Api_ADROUTER_AdMatched matchedAd;
    
    /**
     * 是否命中SPM
     */
    public static boolean isValidResponse(ADNewModel.Api_ADROUTER_AdAppResponse response) {
        // Both keys must match; a response that matches only one of them is treated as invalid, as
        // bindResponse does.
        return
                ADUtils.checkValid(subjectTitleSpmKey, response) != null &&
                ADUtils.checkValid(subjectContentSpmKey, response) != null
        ;
    }
    
    public HomeBottomSubjectAdvertisingView(Context context) {
        this(context, null);
    }
    
    public HomeBottomSubjectAdvertisingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public HomeBottomSubjectAdvertisingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
    
    private void initViews(Context context)
    {
        this.context = context;
        // Inflated without attaching, because the header becomes the content of adImageView, not a
        // direct child of this layout.
        headerView = LayoutInflater.from(this.context).inflate(R.layout.view_home_bottom_recomend_tab_subject_title, this, false);
        contentLayout = (LinearLayout) headerView.findViewById(R.id.ll_content_bottom_subject_title);
        titleLayout = (LinearLayout) headerView.findViewById(R.id.ll_bottom_subject_title);
        titleView = (TextView) headerView.findViewById(R.id.tv_title_bottom_subject_title);
        jumpView = (TextView) headerView.findViewById(R.id.tv_jump_bottom_subject_title);
        tagView = (TextView) headerView.findViewById(R.id.tv_title_tag_bottom_subject_title);
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        horizontalMargin = this.context.getResources().getDimensionPixelOffset(R.dimen.home_bottom_recommend_tab_subject_margin_horizontal);
        verticalMargin = this.context.getResources().getDimensionPixelOffset(R.dimen.home_bottom_recommend_tab_subject_margin_vertical);
        // Width is fixed in pixels from the display metrics, so it does not follow later changes
        // to the parent's width.
        layoutParams = new RelativeLayout.LayoutParams(screenWidth - 2 * horizontalMargin, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        layoutParams.leftMargin = horizontalMargin;
        layoutParams.rightMargin = horizontalMargin;
        layoutParams.bottomMargin = verticalMargin;
        layoutParams.topMargin = verticalMargin;
    }
    
    public void bindResponse(ADNewModel.Api_ADROUTER_AdAppResponse response, boolean isChounkaPosition)
    {
        // A missing response or a missing key match hides the card and skips all binding.
        if (response == null) {
            setVisibility(GONE);
            return;
        }
        ADNewModel.Api_ADROUTER_AdMatched adMatched_title = ADUtils.checkValid(subjectTitleSpmKey, response);
        ADNewModel.Api_ADROUTER_AdMatched adMatched_content = ADUtils.checkValid(subjectContentSpmKey, response);
        if (adMatched_title == null || adMatched_content == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Content rows are bound into the header before the header is handed to adImageView on the
        // first call.
        bindSubjectCreatives(adMatched_content, isChounkaPosition);
        
        // adImageView is created once; later calls only pass it the new title match, so the
        // isChounkaPosition value from the first call is the one given to setADData.
        if (adImageView == null) {
            adImageView = ADUtils.getImageView(getContext(), subjectTitleSpmKey);
            adImageView.setSPMKeyPartA("app");
            adImageView.setSPMKeyPartB("hthmain");
            adImageView.setADData(adMatched_title, !isChounkaPosition, headerView, layoutParams);
            adImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //不处理点击事件,点击事件有冲突的地方请使用子View处理点击
                }
            });
            addView(adImageView);
        } else {
            adImageView.updateData(adMatched_title, 0);
        }
        // Title text, tag and jump label come from the title match's first creative.
        ADNewModel.Api_ADROUTER_Creative creative = adMatched_title.creatives.get(0);
        titleView.setText(creative.title);
        // The tag is shown only when subTitle is non-empty; otherwise it is hidden, so an old tag
        // does not stay visible.
        if (!TextUtils.isEmpty(creative.subTitle)) {
            tagView.setText(creative.subTitle);
            tagView.setVisibility(VISIBLE);
        } else {
            tagView.setVisibility(GONE);
        }
        if (creative.ext != null && !TextUtils.isEmpty(creative.ext.extraTitle)) {
            jumpView.setText(creative.ext.extraTitle);
        } else {
            // Without an extraTitle, the jump label falls back to the default string resource.
            jumpView.setText(R.string.home_bottom_recommend_tab_subject_tv_jump);
        }
        jumpView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the jump label and on the title row send the title ad's click report and
                // then run its base click action, because adImageView's own listener does nothing.
                adImageView.imageClickEvent();
                adImageView.baseClick();
            }
        });
        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adImageView.imageClickEvent();
                adImageView.baseClick();
            }
        });
    }
    
    
    /**
     * 绑定创意
     */
    private void bindSubjectCreatives(ADNewModel.Api_ADROUTER_AdMatched matchedAd, boolean isChounkaPosition) {
        if (matchedAd == null) {
            return;
        }
        // OldCount counts rows that were actually created; any creative skipped during a rebuild
        // leaves the counts unequal, so a later call with the same object rebuilds instead of
        // rebinding.
        int newCount = matchedAd.creatives.size();
        int OldCount = contentLayout.getChildCount();
        
        // Reuse needs both the same object and the same count; equal counts mean no creative was
        // skipped, so child i lines up with creative i.
        if (OldCount == newCount && this.matchedAd == matchedAd) //缓存加载
        {
            ADUtils.adLog(getClass().getSimpleName() + " setData " + "缓存加载");
            for (int i = 0; i < OldCount; i++) {
                ADNewModel.Api_ADROUTER_Creative creative = this.matchedAd.creatives.get(i);
                if (creative == null) {
                    continue;
                }
                View view = contentLayout.getChildAt(i);
                if (view == null) {
                    continue;
                }
                if ((view instanceof AdsImageView) == false) {
                    continue;
                }
                ((AdsImageView) view).setSPMKeyPartA("app");
                ((AdsImageView) view).setSPMKeyPartB("hthmain");
                View contentView = ((AdsImageView) view).getImplView();
                if (contentView == null) {
                    continue;
                }
                
                int creativeType = getCreativeType(creative);
                // A row is rebound only when the creative's current type still matches the class
                // of the view it holds; otherwise that row keeps its old content.
                if (creativeType == 1 && contentView instanceof HomeBottomSubjectOnePicView) {
                    ((HomeBottomSubjectOnePicView) contentView).bindCreative(creative);
                } else if (creativeType == 3 && contentView instanceof HomeBottomSubjectBigPicView) {
                    ((HomeBottomSubjectBigPicView) contentView).bindCreative(creative);
                } else if (creativeType == 2 && contentView instanceof HomeBottomSubjectThreePicView) {
                    ((HomeBottomSubjectThreePicView) contentView).bindCreative(creative);
                }
            }
            
        } else {
            ADUtils.adLog(getClass().getSimpleName() + " setData " + "重新加载");
            this.matchedAd = matchedAd;
            // A rebuild drops every old row and creates new ones from the new match.
            contentLayout.removeAllViews();
            
            for (int i = 0; i < newCount; i++) {
                ADNewModel.Api_ADROUTER_Creative creative =  this.matchedAd.creatives.get(i);
                if (creative == null) {
                    continue;
                }
                // Null creatives, creatives with no materials, and those whose bindCreative fails
                // return null and get no row.
                AdsImageView view = createItemView(this.matchedAd, creative, i, isChounkaPosition);
                if (view == null) {
                    continue;
                }
                view.setSPMKeyPartA("app");
                view.setSPMKeyPartB("hthmain");
                // Rows get the same fixed pixel width as the header, screen width minus both
                // margins.
                LayoutParams layoutParams = new LayoutParams(screenWidth - horizontalMargin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                contentLayout.addView(view, layoutParams);
            }
        }
    }
    
    private AdsImageView createItemView(ADNewModel.Api_ADROUTER_AdMatched matchedAd, ADNewModel.Api_ADROUTER_Creative creative, int index, boolean isChounkaPosition) {
        AdsImageView returnView = null;
        int creativeType = getCreativeType(creative);
        // Type 0 means there are no materials to draw, so no wrapper is created.
        if (creativeType == 0) {
            return null;
        }
        switch (creativeType) {
            case 1:
                HomeBottomSubjectOnePicView onePicView = new HomeBottomSubjectOnePicView(getContext());
                // A wrapper is made only if the inner view accepts the creative; otherwise
                // returnView stays null.
                if (onePicView.bindCreative(creative)) {
                    returnView = ADUtils.getImageView(getContext(), subjectContentSpmKey);
                    returnView.setSPMKeyPartA("app");
                    returnView.setSPMKeyPartB("hthmain");
                    // index tells the wrapper which creative in matchedAd this row shows.
                    returnView.setADData(matchedAd, !isChounkaPosition, onePicView, null, index);
                }
                break;
            case 2:
                HomeBottomSubjectThreePicView threePicView = new HomeBottomSubjectThreePicView(getContext());
                if (threePicView.bindCreative(creative)) {
                    returnView = ADUtils.getImageView(getContext(), subjectContentSpmKey);
                    returnView.setSPMKeyPartA("app");
                    returnView.setSPMKeyPartB("hthmain");
                    returnView.setADData(matchedAd, !isChounkaPosition, threePicView, null, index);
                }
                break;
            case 3:
                HomeBottomSubjectBigPicView bigPicView = new HomeBottomSubjectBigPicView(getContext());
                if (bigPicView.bindCreative(creative)) {
                    returnView = ADUtils.getImageView(getContext(), subjectContentSpmKey);
                    returnView.setSPMKeyPartA("app");
                    returnView.setSPMKeyPartB("hthmain");
                    returnView.setADData(matchedAd, !isChounkaPosition, bigPicView, null, index);
                }
                break;
        }
        return returnView;
    }
    
    /**
     * 判断creative类型
     * 1,单图
     * 2,3图
     * 3,大图
     */
    private int getCreativeType(ADNewModel.Api_ADROUTER_Creative creative) {
        if (creative == null) {
            return 0;
        }
        if (creative.materials == null) {
            return 0;
        }
        if (creative.materials.size() <= 0) {
            return 0;
        }
        // Fewer than three materials picks big picture (3) when style is 1, and one picture (1)
        // for any other style; three or more always picks three pictures (2). Example: 2 materials
        // with style 1 give 3, and 4 materials with style 1 give 2.
        if (creative.materials.size() < 3) {
            if (creative.style == 1) {
                return 3;
            } else if (creative.style == 2) {
                return 1;
            } else {
                return 1;
            }
        } else {
            return 2;
        }
    }
    
    @Override
    public void setVisibility(int visibility) {
        // Visibility is also pushed to each direct child, which includes adImageView once it has
        // been added.
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView != null)
            childView.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }
    
    
}
