/*
 * Fills or hides a main-page title row from a page info object and handles taps on it. The
 * constructor looks up the row's views and registers itself as the row's click listener. render
 * decides visibility and content, and onClick reuses the page info saved by the last render call.
 * A tap only acts when that page info has non-empty operation content: it first notifies the event
 * listener, then opens the content as a scheme link unless an item click listener is present.
 */
package com.pingan.papd.hmp.adapter.v2.title;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrovo.androidtools.ViewUtil;
import com.ixrovo.hm.sdk.android.entity.OPMMainPageInfo;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.pingan.papd.utils.SchemeUtil;

/**
 * handle the title view of the item in main page
 */
public class DynamicTitleViewDelegate implements View.OnClickListener{

    private View rootView;
    private Context context;

    private View titleLayout;
    private TextView titleText;
    private TextView splitPoint;
    private TextView subtitleText;
    private ViewGroup moreLayout;
    private ImageView moreIcon;
    private ImageView moreArrow;
    
    //data fields
    private OPMMainPageInfo pageInfo;

    private OnItemClickListener itemClickListener;
    private OnEventListener eventListener;
    
    public static interface OnItemClickListener {
        void onClick(OPMMainPageInfo pageInfo);
    }
    
    public static interface OnEventListener {
        void onEvent(OPMMainPageInfo pageInfo);
    }
    
    /**
     * The root view must already contain the title widgets, because every lookup happens here and
     * none later.
     */
    public DynamicTitleViewDelegate(View rootView) {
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

        titleLayout.setOnClickListener(this);
    }


    /**
     * Hides the row for null info, an empty title, or a title not starting with "1"; a title
     * "1Health" displays as "Health". The subtitle gets the summary or is cleared, so text from an
     * earlier render never lingers.
     */
    public void render(OPMMainPageInfo pageInfo) {
        this.pageInfo = pageInfo;
        if (this.pageInfo == null ) {
            titleLayout.setVisibility(View.GONE);
            return;
        }
        if (TextUtils.isEmpty(pageInfo.title)) {
            titleLayout.setVisibility(View.GONE);
            return;
        }
        if(pageInfo.title.startsWith("1")) {
            //dynamic title format: the leading "1" is stripped before display
            titleLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            setTextOf(pageInfo.title.substring(1), titleText);
            if (!TextUtils.isEmpty(pageInfo.summary)) {
                splitPoint.setVisibility(View.GONE);
                setTextOf(pageInfo.summary, subtitleText);
            } else {
                splitPoint.setVisibility(View.GONE);
                setTextOf("", subtitleText);
            }
            if (!TextUtils.isEmpty(pageInfo.imgUrl)) {
                moreIcon.setVisibility(View.VISIBLE);
                // The thumbnail size string is width by height in pixels from two dimension
                // resources, e.g. "129x45" if they resolve to 129 and 45.
                int imgWidth = (int) context.getResources().getDimension(R.dimen.dp_43);
                int imgHeight = (int) context.getResources().getDimension(R.dimen.dp_15);
                String imgSizeStr = imgWidth + "x" + imgHeight;
                String imgUrl = pageInfo.imgUrl;
                imgUrl = ImageUtils.getThumbnailFullPath(imgUrl, imgSizeStr);
                
                ImageLoader.getInstance().displayImage(imgUrl, moreIcon); 
            } else {
                moreIcon.setVisibility(View.GONE);
            }
            // The arrow shows exactly when a tap would do something, matching the check in
            // onClick.
            this.moreArrow.setVisibility(hasOperation() ? View.VISIBLE : View.GONE);
        } else {
            //titles without the dynamic prefix are hidden
            titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the page info saved by the last render; false for null info or empty operation
     * content.
     */
    private boolean hasOperation() {
        return pageInfo != null && !TextUtils.isEmpty(pageInfo.operationContent);
    }
    
    /**
     * set the text of the view
     * 
     * @param text
     * @param textView
     */
    private void setTextOf(String text, TextView textView) {
        textView.setText(text);
    }

    @Override
    public void onClick(View v) {
        // The event listener is told before navigation, and navigation falls back to SchemeUtil
        // only when no item click listener is set.
        if (v == titleLayout) {
            if (hasOperation()) {
                if (eventListener != null)
                    eventListener.onEvent(pageInfo);
                
                if (itemClickListener != null) {
                    itemClickListener.onClick(pageInfo);
                } else {
                    SchemeUtil.handleUri(null, context, pageInfo.operationContent);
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
        // Passing null removes the listener, since onClick checks for null before calling it.
        this.eventListener = eventListener;
    }
    
}
