/*
 * Shows a home-page column of three cards, each with an image, title and summary, filled from the
 * showcases of one matching booth. setBoothData finds that booth, shows or hides the whole view,
 * and binds the first three showcases through setColumnContent and bindItem. updateTitle feeds the
 * header title. Card clicks and the header share one click event name, with parameters from
 * buildEventParams. The exposed flag is cleared on each successful bind, so onViewVisible logs the
 * floor exposure once per bind.
 */
package com.pingan.papd.health.homepage.widget.excellentcolumn;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCMainPageInfo;
import com.ixrovo.hm.sdk.android.entity.RCShowcase;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.pingan.common.EventHelper;
import com.pingan.papd.health.common.OperationClickManager;
import com.pingan.papd.health.homepage.widget.HealthBaseWidgetInterface;
import com.pingan.papd.health.homepage.widget.HealthWidgetTitleInterface;
import com.pingan.papd.health.homepage.widget.widgettitle.HealthWidgetBaseTitle;
import com.pingan.papd.utils.EventUtils;
import com.pingan.papd.utils.bufferevent.BufferEventManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExcellentColumnView extends LinearLayout implements HealthBaseWidgetInterface, HealthWidgetTitleInterface, EventUtils.EventUtilCallBack {
    private Context context;

    private CardView cardSub1;
    private CardView cardSub2;
    private CardView cardSub3;
    private ImageView excellentImage1;
    private ImageView excellentImage2;
    private ImageView excellentImage3;
    private TextView excellentTitle1;
    private TextView excellentTitle2;
    private TextView excellentTitle3;
    private TextView excellentContent1;
    private TextView excellentContent2;
    private TextView excellentContent3;

    /**
     * Thumbnail size in the form "WxH", built once in init from a square dimension; a 120 px
     * dimension gives "120x120".
     */
    private String imageSizeText = "";

    private HealthWidgetBaseTitle headLineTitle;

    /**
     * True once the exposure event has been sent for the current data; setBoothData resets it
     * after each successful bind.
     */
    private boolean exposed = false;

    public ExcellentColumnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ExcellentColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExcellentColumnView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        // Kept for inflating, image loading and click handling in bindItem.
        this.context = context;

        int imageSizePx = this.context.getResources().getDimensionPixelOffset(R.dimen.health_home_page_head_line_excellent_img_size);
        imageSizeText = imageSizePx + "x" + imageSizePx;

        initViews();
    }

    /**
     * 初始化布局View
     */
    private void initViews() {
        // Replaces any layout params given by the parent: full width, with height wrapping the
        // inflated content.
        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setOrientation(LinearLayout.VERTICAL);

        // Attaching to this makes the inflated layout a child of this view, so the findViewById
        // calls below search it and the overridden setVisibility reaches it.
        LayoutInflater.from(context).inflate(R.layout.view_homepage_head_line_excellent, this, true);

        cardSub1 = (CardView) findViewById(R.id.cv_sub_1);
        cardSub2 = (CardView) findViewById(R.id.cv_sub_2);
        cardSub3 = (CardView) findViewById(R.id.cv_sub_3);
        excellentImage1 = (ImageView) findViewById(R.id.iv_excellent_1);
        excellentImage2 = (ImageView) findViewById(R.id.iv_excellent_2);
        excellentImage3 = (ImageView) findViewById(R.id.iv_excellent_3);
        excellentTitle1 = (TextView) findViewById(R.id.tv_excellent_title_1);
        excellentTitle2 = (TextView) findViewById(R.id.tv_excellent_title_2);
        excellentTitle3 = (TextView) findViewById(R.id.tv_excellent_title_3);
        excellentContent1 = (TextView) findViewById(R.id.tv_excellent_content_1);
        excellentContent2 = (TextView) findViewById(R.id.tv_excellent_content_2);
        excellentContent3 = (TextView) findViewById(R.id.tv_excellent_content_3);

        // updateTitle calls this header directly, so the layout must contain it.
        headLineTitle = (HealthWidgetBaseTitle) findViewById(R.id.head_line_title);
    }

    /**
     * Uses the first booth whose code matches the excellent-column code and shows the view only if
     * that booth has at least three showcases; otherwise the view is hidden, and fromCache is not
     * read. Example: if the matching booth has two showcases, the loop still breaks there, isSet
     * stays false and the view becomes GONE, even if a later booth has the same code.
     */
    @Override
    public void setBoothData(List<RCBooth> bootInfo, boolean fromCache) {
        boolean isSet = false;
        // 1.一级模块数据校验
        if (bootInfo != null && bootInfo.size() > 0) {   // 3.一级模块列表校验
            for (RCBooth rcBooth : bootInfo) {
                if (rcBooth != null && "APP_HOME_HEADLINE_EXCELLENT".equals(rcBooth.code)) {	// 2.一级模块tag校验
                    if (rcBooth.showcases != null && rcBooth.showcases.size() >= 3) {	// 4.二级模块数据校验
                        isSet = true;
                        // Made visible before binding; the overridden setVisibility also shows the
                        // children.
                        setVisibility(VISIBLE);
                        setColumnContent(rcBooth.showcases);
                        // A new bind re-arms the exposure event, so the next onViewVisible logs it
                        // again.
                        exposed = false;
                    }
                    // Stops at the first matching booth whether or not its data were usable.
                    break;
                }
            }
        }
        if (!isSet) {
            setVisibility(GONE);
        }
    }

    /**
     * 设置具体内容
     *
     * @param showcases
     */
    private void setColumnContent(final List<RCShowcase> showcases) {
        // The guard repeats the caller's check so get(0) to get(2) stay in range; showcases after
        // the third are ignored.
        if (showcases == null || showcases.size() < 3) {
            return;
        }

        for (int i = 0; i < 3; i++) {
            bindItem(
                    i == 0 ? excellentImage1 : i == 1 ? excellentImage2 : excellentImage3,
                    i == 0 ? excellentTitle1 : i == 1 ? excellentTitle2 : excellentTitle3,
                    i == 0 ? excellentContent1 : i == 1 ? excellentContent2 : excellentContent3,
                    i == 0 ? cardSub1 : i == 1 ? cardSub2 : cardSub3,
                    showcases.get(i), i);
        }
    }

    /**
     * Fills one card. A null showcase or empty field gives empty text and a transparent image, so
     * content from an earlier bind is overwritten. The click listener is replaced on each call and
     * captures this showcase and position.
     */
    private void bindItem(final ImageView imageView, TextView titleView, TextView contentText, CardView cardSub, final RCShowcase showcase, final int position) {
        titleView.setText(showcase != null && !TextUtils.isEmpty(showcase.title) ? showcase.title : "");
        contentText.setText(showcase != null && !TextUtils.isEmpty(showcase.summary) ? showcase.summary : "");
        if (showcase != null && !TextUtils.isEmpty(showcase.imgUrl)) {
            // Requests a thumbnail at imageSizeText, with transparent as the placeholder.
            ImageLoaderUtil.loadImage(context, imageView, ImageUtils.getThumbnailFullPath(showcase.imgUrl, imageSizeText), R.color.transparent);
        } else {
            imageView.setImageResource(R.color.transparent);
        }
        cardSub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OperationClickManager.handleFuncItemClick(context, showcase);

                // Position is reported one-based, so cards log index 1 to 3 while the header logs
                // 0; an empty title is left out of the parameters.
                EventHelper.onEventWithParams(context, "pajk_healthy_headline_excellent_click", null, buildEventParams(showcase == null ? "" : showcase.title, "healthMain", position + 1));
            }
        });
    }

    @Override
    public void startLoading(boolean isChangeEnterTime) {

    }

    /**
     * Sets the header click event only when the page info has a non-empty title, then always
     * passes the info to the header, even when it is null.
     */
    @Override
    public void updateTitle(RCMainPageInfo rcMainPageInfo) {
        if (rcMainPageInfo != null && !TextUtils.isEmpty(rcMainPageInfo.title)) {
            headLineTitle.setEvent("pajk_healthy_headline_excellent_click", buildEventParams(rcMainPageInfo.title, "healthMain", 0));
        }
        headLineTitle.setTitleData(rcMainPageInfo);
    }

	/**
	 * Gives every direct child the same visibility before this view, so hiding or showing the
	 * column also changes the inflated content.
	 */
	@Override
	public void setVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                child.setVisibility(visibility);
            }
        }
		super.setVisibility(visibility);
	}

    /**
     * Leaves out an empty title or source and any negative index; ("Title", "healthMain", 2) gives
     * three entries, while ("", "healthMain", -1) gives only source.
     */
    public Map<String, Object> buildEventParams(String title, String source, int index) {
        Map<String, Object> eventParams = new HashMap<>();
        if (!TextUtils.isEmpty(title)) {
            eventParams.put("title", title);
        }
        if (!TextUtils.isEmpty(source)) {
            eventParams.put("source", source);
        }
        if (index >= 0) {
            eventParams.put("index", index);
        }
        return eventParams;
    }

    @Override
    public boolean isPartialVisibleAllowed() {
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so callbacks are registered only
        // while the view is attached.
        EventUtils.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventUtils.unregister(this);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onViewVisible() {
        // Repeated visibility callbacks for the same data add the exposure event to the buffer
        // only once.
        if (!exposed) {
            exposed = true;
            BufferEventManager.getInstance().addEvent("pajk_healthy_headline_excellent_floor_exposure", null, null);
        }
    }
}
