/*
 * Binds a configurable main-page title row from a TitleInfo value and handles taps on it. Callers
 * either build a TitleInfo with its chained setters and pass it to bindTitle, or let show and
 * showWithVisibility derive one from a page info object. bindTitle stores the info, which onClick
 * later reads: a tap with non-empty operation content notifies the event listener, then opens the
 * content as a scheme link unless an item click listener is present. TitleInfo uses -1 and null as
 * markers meaning "leave unchanged" for sizes, height and color.
 */
package com.pingan.papd.hmp.adapter.v2.title;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrovo.androidtools.ViewUtil;
import com.ixrovo.hm.sdk.android.entity.OPMMainPageInfo;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.support.util.DisplayUtil;
import com.pingan.papd.utils.SchemeUtil;

/**
 * handle the title view of the item in main page
 */
public class HorizontalTitleViewDelegate implements View.OnClickListener{

    private View rootView;
    private Context context;

    private View titleLayout;
    private TextView titleText;
    private TextView splitPoint;
    private TextView subtitleText;
    private ViewGroup moreLayout;
    private ImageView moreIcon;
    private ImageView moreArrow;

    private View blockDivider;
    //data fields
    private TitleInfo titleInfo;

    private OnItemClickListener itemClickListener;
    private OnEventListener eventListener;
    
    /**
     * click listener
     *
     */
    public static interface OnItemClickListener {
        void onClick(TitleInfo pageInfo);
    }
    
    /**
     * listener
     */
    public static interface OnEventListener {
        void onEvent(TitleInfo pageInfo);
    }
    
    /**
     * constructor
     *
     * @param rootView
     */
    public HorizontalTitleViewDelegate(View rootView) {
        // All view lookups happen once here, so the root must already hold every title widget,
        // including the divider.
        this.rootView = rootView;
        this.context = rootView.getContext();
        bindViews();
    }

    /**
     * bind views with widgets
     */
    private void bindViews() {
        titleLayout = ViewUtil.findView(rootView , R.id.layout_title_hor);
        titleText = (TextView)ViewUtil.findView(rootView, com.ixrovo.scan.R.id.tv_title);
        splitPoint = (TextView)ViewUtil.findView(rootView, R.id.split_point);
        subtitleText = (TextView)ViewUtil.findView(rootView,R.id.tv_title_sub);
        moreLayout = (ViewGroup)ViewUtil.findView(rootView, R.id.more_layout);
        moreIcon = (ImageView)ViewUtil.findView(rootView, R.id.more_icon);
        moreArrow = (ImageView)ViewUtil.findView(rootView, R.id.tv_more);
        blockDivider = ViewUtil.findView(rootView, R.id.view_block_hor_title_sp);
        
        titleLayout.setOnClickListener(this);
    }


    /**
     * Equivalent to the constructor; the views are looked up immediately.
     */
    public static HorizontalTitleViewDelegate create(View viewRoot) {
        return new HorizontalTitleViewDelegate(viewRoot);
    }
    
    /**
     * pageInfo must not be null, because fromPageInfo reads its fields before bindTitle's null
     * check is reached.
     */
    public void show(OPMMainPageInfo pageInfo) {
        bindTitle(TitleInfo.create().fromPageInfo(pageInfo));
    }
    
    /**
     * Same as show but overrides the default visible flag of true; false hides the row while still
     * storing the info.
     */
    public void showWithVisibility(OPMMainPageInfo pageInfo, boolean visible) {
        TitleInfo t = TitleInfo.create().fromPageInfo(pageInfo);
        t.visible = visible;
        bindTitle(t);
    }
    
    /**
     * bind the title to this delegate
     * @param titleInfo
     */
    public void bindTitle(TitleInfo titleInfo) {
        // The info is stored before any visibility check, so onClick and hasOperation always see
        // the latest call, even one that hid the row.
        this.titleInfo = titleInfo;
        
        if (this.titleInfo == null || !titleInfo.visible) {
            titleLayout.setVisibility(View.GONE);
            return;
        }
        
        if (TextUtils.isEmpty(titleInfo.title)) {
            titleLayout.setVisibility(View.GONE);
            return;
        }
        
        titleLayout.setVisibility(View.VISIBLE);

        
        // A titleHeight of -1 keeps the layout's own height; any other value goes through
        // DisplayUtil.dpToPx before becoming the height. The local variable shadows the field and
        // refers to the inner content layout, whose layout params must be LinearLayout params for
        // the cast to work.
        if (titleInfo.titleHeight != -1) {
            LinearLayout titleLayout = (LinearLayout) ViewUtil.findView(rootView, R.id.layout_title_content);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)titleLayout.getLayoutParams();
            layoutParams.height = DisplayUtil.dpToPx(context, titleInfo.titleHeight);
            titleLayout.setLayoutParams(layoutParams);
        }
        
        // The title takes no color, so only its size may change; the subtitle gets both the shared
        // textColor and subtitleSize.
        setTextStyled(titleInfo.title, titleText, null, titleInfo.titleSize);
        // An empty summary still clears the subtitle text, so an earlier bind's subtitle does not
        // remain.
        if (!TextUtils.isEmpty(titleInfo.summary)) {
            splitPoint.setVisibility(View.GONE);
            setTextStyled(titleInfo.summary, subtitleText, titleInfo.textColor, titleInfo.subtitleSize);
        } else {
            splitPoint.setVisibility(View.GONE);
            setTextStyled("", subtitleText, titleInfo.textColor, titleInfo.subtitleSize);
        }
        if (!TextUtils.isEmpty(titleInfo.imageUrl)) {
            moreIcon.setVisibility(View.VISIBLE);

            String imgUrl = titleInfo.imageUrl;
            String imgSizeStr = "";
            imgUrl = ImageUtils.getThumbnailFullPath(imgUrl, imgSizeStr);
            ImageLoader.getInstance().displayImage(imgUrl, moreIcon); 
        } else {
            moreIcon.setVisibility(View.GONE);
        }
        // The arrow appears exactly when onClick would act, and the divider follows
        // dividerVisible, which defaults to false.
        this.moreArrow.setVisibility(hasOperation() ? View.VISIBLE : View.GONE);
        
        this.blockDivider.setVisibility(titleInfo.dividerVisible ? View.VISIBLE : View.GONE);
    }
    
    private boolean hasOperation() {
        return titleInfo != null && !TextUtils.isEmpty(titleInfo.operationContent);
    }



    /**
     * set the text, and the size and color when given (-1 and null mean unchanged)
     * 
     * @param text
     * @param textView
     * @param textColor
     * @param textSize
     */
    private void setTextStyled(String text, TextView textView, String textColor, int textSize) {
        // Style is applied only when given, so a previous size or color stays on the reused view
        // when -1 or null is passed. textSize goes to setTextSize(float), which reads it as scaled
        // pixels, and Color.parseColor throws IllegalArgumentException for a string it cannot
        // parse.
        textView.setText(text);
        
        if (textSize != -1) {
            textView.setTextSize(textSize);
        }
        
        if (textColor != null) {
            textView.setTextColor(Color.parseColor(textColor));
        }
    }

    @Override
    public void onClick(View v) {
        // The event listener runs first, then either the item click listener or, when none is set,
        // SchemeUtil opens the operation content.
        if (v == titleLayout) {
            if (hasOperation()) {
                if (eventListener != null)
                    eventListener.onEvent(titleInfo);
                
                if (itemClickListener != null) {
                    itemClickListener.onClick(titleInfo);
                } else {
                    SchemeUtil.handleUri(null, context, titleInfo.operationContent);
                }
            }
        }
    }
    
    /**
     * set listener
     * 
     * @param eventListener
     */
    public void setEventListener(OnEventListener eventListener) {
        this.eventListener = eventListener;
    }
    
    /**
     * title information
     */
    public static class TitleInfo {
        /**
         * The source page info, kept for listeners that receive this TitleInfo; the delegate
         * itself only reads the copied fields.
         */
        public OPMMainPageInfo pageInfo;
        
        public String title;
        public String summary;
        public String imageUrl;
        public String operationContent;

        /**
         * These defaults make a bare TitleInfo show the row with no divider and leave sizes, color
         * and height as the layout defines them.
         */
        public boolean visible = true;
        
        public boolean dividerVisible;
        public int titleSize = -1;
        public int subtitleSize = -1;
        
        public String textColor;
        
        public int titleHeight = -1;
        
        /**
         * create the title info
         * @return
         */
        public static TitleInfo create() {
            return new TitleInfo();
        }
        
        /**
         * set title info with pageInfo data
         * @param pageInfo
         * @return
         */
        public TitleInfo fromPageInfo(OPMMainPageInfo pageInfo) {
            // Copies title, summary, image and operation content only; style fields keep their
            // current values, so it chains with the style setters in either order.
            this.pageInfo = pageInfo;
            setTitle(pageInfo.title);
            setSummary(pageInfo.summary);
            setImageUrl(pageInfo.imgUrl);
            setOperationContent(pageInfo.operationContent);
            return this;
        }
        
        /**
         * set title
         * @param title
         * @return
         */
        public TitleInfo setTitle(String title) {
            this.title = title;
            return this;
        }
        
        /**
         * set summary
         * @param summary
         * @return
         */
        public TitleInfo setSummary(String summary) {
            this.summary = summary;
            return this;
        }
        
        /**
         * set image
         * @param imageUrl
         * @return
         */
        public TitleInfo setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }
        
        /**
         * set operation
         * @param operationContent
         * @return
         */
        public TitleInfo setOperationContent(String operationContent) {
            this.operationContent = operationContent;
            return this;
        }
        
        /**
         * set divider
         * @param dividerVisible
         * @return
         */
        public TitleInfo setDividerVisible(boolean dividerVisible) {
            this.dividerVisible = dividerVisible;
            return this;
        }
        
        /**
         * set visibility
         * @param visible
         * @return
         */
        public TitleInfo setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }
        
        /**
         * set title size
         * @param titleSize
         * @return
         */
        public TitleInfo setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }
        
        /**
         * set subtitle size
         * @param subtitleSize
         * @return
         */
        public TitleInfo setSubtitleSize(int subtitleSize) {
            this.subtitleSize = subtitleSize;
            return this;
        }

        /**
         * set color
         * @param textColor
         * @return
         */
        public TitleInfo setTextColor(String textColor) {
            this.textColor = textColor;
            return this;
        }
        
        /**
         * set title height
         * @param titleHeight
         * @return
         */
        public TitleInfo setTitleHeight(int titleHeight) {
            this.titleHeight = titleHeight;
            return this;
        }
    }
}
