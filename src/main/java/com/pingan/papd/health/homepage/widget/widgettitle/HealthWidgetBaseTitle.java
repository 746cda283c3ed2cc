/*
 * Renders a header row for a home-page card. The row holds a title, either a summary text or a
 * thumbnail on the right, an arrow that shows only when the row is clickable, and an optional slot
 * for a view the caller supplies. The constructors inflate the layout that getRootLayout chooses
 * and cache the child views. bindData then fills those views from an RCMainPageInfo and wires one
 * click listener, which routes the tap and, if setEvent was called, reports an event through
 * EventHelper.
 */
package com.pingan.papd.health.homepage.widget.widgettitle;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.hm.sdk.android.entity.RCMainPageInfo;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.pingan.common.EventHelper;
import com.pingan.papd.utils.SchemeUtil;

import java.util.Map;

public class HealthWidgetBaseTitle extends FrameLayout {

    private String eventId;
    public TextView titleView;
    private TextView moreSummaryView;// 文本
    private ImageView morePicView;// 图片
    private ImageView moreView;// 箭头

    private Map<String, Object> eventParams;

    protected Context context;
    protected ViewGroup rootView;
    private FrameLayout subContainer;
    /**
     * Thumbnail size string passed to ImageUtils, built once as width x height from one square
     * dimension.
     */
    private String imageSize;

    public HealthWidgetBaseTitle(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public HealthWidgetBaseTitle(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HealthWidgetBaseTitle(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs from every constructor, so a subclass's getRootLayout override is called before that
     * subclass's own fields are set; overrides must return a constant, as both shown subclasses
     * do.
     */
    protected void initView(Context context) {
        this.context = context;
        int size = this.context.getResources().getDimensionPixelOffset(R.dimen.health_widget_title_img);
        // A 48 px dimension gives "48x48".
        imageSize = size + "x" + size;
        // With attachToRoot true, inflate returns the parent passed in, so rootView is this widget
        // itself and its click listener covers the whole row.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(getRootLayout(), this, true);

        titleView = (TextView) rootView.findViewById(com.ixrovo.scan.R.id.tv_title);
        moreSummaryView = (TextView) rootView.findViewById(R.id.tv_more_summary);
        morePicView = (ImageView) rootView.findViewById(R.id.iv_more_pic);
        moreView = (ImageView) rootView.findViewById(R.id.iv_more);
        // Stays null if the layout has no fl_sub; setSubView checks for that.
        subContainer = (FrameLayout) rootView.findViewById(R.id.fl_sub);
    }

    /**
     * With no router, taps follow info.operationContent as a scheme.
     */
    public void setTitleData(final RCMainPageInfo info) {
        bindData(info, null);
    }

    public void bindData(final RCMainPageInfo info, final TitleRouter router) {
        // INVISIBLE rather than GONE keeps the row's height while it is empty, and clearing the
        // listener stops taps from acting on earlier data.
        if (info == null) {
            titleView.setVisibility(INVISIBLE);
            moreSummaryView.setVisibility(INVISIBLE);
            morePicView.setVisibility(INVISIBLE);
            moreView.setVisibility(INVISIBLE);
            rootView.setOnClickListener(null);
            return;
        }

        // The image wins over the text: a non-empty imgUrl hides the summary even if one is set,
        // while an empty or null imgUrl shows the summary, which may itself be empty.
        if (TextUtils.isEmpty(info.imgUrl)) {
            moreSummaryView.setText(info.summary);
            moreSummaryView.setVisibility(VISIBLE);
            morePicView.setVisibility(INVISIBLE);
        } else {
            ImageLoaderUtil.loadImage(context, morePicView, ImageUtils.getThumbnailFullPath(info.imgUrl, imageSize), R.color.transparent);
            moreSummaryView.setVisibility(INVISIBLE);
            morePicView.setVisibility(VISIBLE);
        }
        titleView.setText(info.title);
        titleView.setVisibility(VISIBLE);

        // The row is clickable, and shows its arrow, when there is a scheme to open or a router to
        // call; if both exist, the router is used.
        if (TextUtils.isEmpty(info.operationContent) && router == null) {
            rootView.setOnClickListener(null);
            moreView.setVisibility(INVISIBLE);
        } else {
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (router == null) {
                        SchemeUtil.handleScheme(context, null, info.operationContent);
                    } else {
                        router.route(context, info);
                    }

                    // With params present the detailed event call is made; without them only the
                    // id is sent.
                    if (!TextUtils.isEmpty(eventId)) {
                        if (eventParams != null) {
                            EventHelper.onEvent(context, eventId, null, eventParams);
                        } else {
                            EventHelper.onSimpleEvent(context, eventId);
                        }
                    }
                }
            });
            moreView.setVisibility(VISIBLE);
        }
    }

    /**
     * eventId and eventParams are read at click time, not at bind time, so this may be called
     * before or after bindData.
     */
    public void setEvent(String eventId, Map<String, Object> eventParams) {
        this.eventId = eventId;
        this.eventParams = eventParams;
    }

    /**
     * Replaces any earlier sub view; a null view or a missing container leaves the slot unchanged.
     */
    public void setSubView(View view) {
        if (view != null && subContainer != null) {
            subContainer.removeAllViews();
            subContainer.addView(view);
        }
    }

    /**
     * Subclasses override this to swap layouts; any such layout must contain the views that
     * bindData touches.
     */
    protected int getRootLayout() {
        return R.layout.health_base_widget_title;
    }

    public interface TitleRouter {
        public void route(Context context, RCMainPageInfo info);
    }
}
