/*
 * Inflates a layout that holds a title container into itself and records whether the view is
 * currently attached to a window. It implements the homepage widget callbacks but takes no action
 * on booth data, loading, title updates, pause, resume or visibility. It also reports that partial
 * visibility is not allowed.
 */
package com.pingan.papd.health.homepage.widget.healthtitlecontainer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCMainPageInfo;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.health.homepage.widget.HealthBaseWidgetInterface;
import com.pingan.papd.health.homepage.widget.HealthWidgetTitleInterface;
import com.pingan.papd.utils.EventUtils;

import java.util.List;

public class HealthTitleContainerView extends LinearLayout
        implements HealthBaseWidgetInterface, HealthWidgetTitleInterface, EventUtils.EventUtilCallBack {

    private LinearLayout titleContainer;

    // 标识当前View是否在Window中
    private boolean attached;

    public HealthTitleContainerView(Context context) {
        this(context, null);
    }

    public HealthTitleContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HealthTitleContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflates with attachToRoot set to true, so the layout's views become children of this view,
     * and the container is then found among them.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_health_title_container_layout, this, true);
        titleContainer = (LinearLayout) findViewById(R.id.linear_health_title_container);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PajkLogger.log("HealthTitleContainerView", "onAttached");
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PajkLogger.log("HealthTitleContainerView", "onDetachedFromWindow");
        attached = false;
    }

    /**
     * Reflects the last attach or detach callback, and is false before the first attach.
     */
    public boolean isAttached() {
        return attached;
    }

    /**
     * Booth data and the cache flag are ignored, so the content is fixed by the inflated layout.
     */
    @Override
    public void setBoothData(List<RCBooth> objects, boolean fromCache) {
    }

    @Override
    public void startLoading(boolean fromCache) {
    }

    @Override
    public void updateTitle(RCMainPageInfo health) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onViewVisible() {
    }

    @Override
    public boolean isPartialVisibleAllowed() {
        return false;
    }
}
