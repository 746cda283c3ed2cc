/*
 * Hosts a home-page new-user gift floor that starts hidden and sizes its RecyclerView row whenever
 * its visibility changes. Construction works out a thumbnail size, inflates a blank container into
 * this layout and hides it. setVisibility mirrors each change onto that container and, inside a
 * RecyclerView, sets the row height or collapses the row to zero. While attached to a window the
 * view is registered for EventUtils callbacks, and onViewVisible buffers a single show event per
 * instance. GiftItemClick turns a guide's operation into a showcase for OperationClickManager and
 * then reports the click.
 */
package com.pingan.papd.health.homepage.widget.newusergift;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCShowcase;
import com.ixrovo.iwear.R;
import com.ixrovo.support.util.DisplayUtil;
import com.pingan.common.EventHelper;
import com.pingan.papd.health.common.OperationClickManager;
import com.pingan.papd.health.homepage.model.NewUserGuide;
import com.pingan.papd.health.homepage.widget.HealthBaseWidgetInterface;
import com.pingan.papd.utils.EventUtils;
import com.pingan.papd.utils.bufferevent.BufferEventManager;

import java.util.List;

public class NewUserGiftView extends RelativeLayout implements HealthBaseWidgetInterface, EventUtils.EventUtilCallBack {
    private Context context;
    private RelativeLayout contentLayout;
    private String thumbSize;
    private final String layoutStyle = "sidebyside";
    private final int itemCount = 2;
    protected View contentView = null;

    public NewUserGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewUserGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        int imageHeight = this.context.getResources().getDimensionPixelOffset(R.dimen.health_home_page_new_user_gift_view_height);
        // The size string is the screen width by the gift view height; for example, a 1080 px
        // screen and a 300 px dimension give "1080x300".
        thumbSize = DisplayUtil.getScreenWidth(getContext()) + "x" + imageHeight;
        setupViews();
    }

    private void setupViews(){
        int viewHeight = context.getResources().getDimensionPixelOffset(R.dimen.health_home_page_new_user_gift_view_height);
        LayoutParams modelLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // These RelativeLayout params are replaced once a RecyclerView adds the view as an item,
        // which is why setVisibility resizes only when it finds RecyclerView.LayoutParams.
        this.setLayoutParams(modelLayoutParams);
        LayoutInflater.from(context).inflate(R.layout.widget_blank_nocolor, this, true);
        contentLayout = (RelativeLayout) findViewById(R.id.widget_blank_nocolor);
        // This runs after contentLayout is assigned, so the first hide also reaches the inner
        // container.
        setVisibility(GONE);
    }

    @Override
    public void startLoading(boolean isFullRefresh) {
        if(isFullRefresh) {
            return;
        }
    }

    @Override
    public void setBoothData(List<RCBooth> mRCBooth, boolean isFlash) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    private String currentLayoutStyle ="";
    @Override
    public void setVisibility(int visibility) {
        // contentLayout is null until setupViews has found it, and before then only the base
        // visibility changes.
        if (contentLayout != null) {
            if(visibility == View.VISIBLE && this.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                int itemViewHeight = 0;
                // The side-by-side style gets the dp_110 height, and an empty or any other style
                // gets the full new-user gift height.
                if(!TextUtils.isEmpty(currentLayoutStyle) &&layoutStyle.equals(currentLayoutStyle)){
                    itemViewHeight =context.getResources().getDimensionPixelOffset(R.dimen.dp_110);
                } else {
                    itemViewHeight = context.getResources().getDimensionPixelOffset(R.dimen.health_home_page_new_user_gift_view_all_height);
                }
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = itemViewHeight;
                    layoutParams.width = LayoutParams.MATCH_PARENT;
                    setLayoutParams(layoutParams);
                }
            }else if(visibility == View.GONE && this.getLayoutParams() instanceof RecyclerView.LayoutParams){
                // Hiding sets the row's width and height to zero, so the row takes no room in the
                // list.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = 0;
                    layoutParams.width = 0;
                    setLayoutParams(layoutParams);
                }
            }
            contentLayout.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }

    protected void reportClick() {
        EventHelper.onEvent(context, "pajk_hth_new_hand_qrqm_click", (String) null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view is registered on attach and unregistered on detach, so callbacks reach it only
        // while it is in a window.
        EventUtils.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventUtils.unregister(this);
    }

    /**
     * This flag belongs to each instance, so each view reports its show event at most once,
     * however often it becomes visible.
     */
    private boolean hasReportedShow = false;

    @Override
    public void onViewVisible() {
        if(hasReportedShow) {
            return;
        }
        hasReportedShow = true;
        // The show event is queued in the shared buffer rather than sent directly.
        BufferEventManager.getInstance().addEvent("pajk_hth_new_hand_qrqm_show", null, null);
    }

    @Override
    public boolean isPartialVisibleAllowed() {
        return true;
    }

    /**
     * guide and giftView are set by no constructor and must both be assigned before a click, or
     * onClick throws on the null field.
     */
    static class GiftItemClick implements View.OnClickListener {
        NewUserGuide guide;
        NewUserGiftView giftView;

        @Override
        public void onClick(View v) {
            RCShowcase rcShowcase = new RCShowcase();
            rcShowcase.operationContent = guide.operationContent;
            rcShowcase.operation = guide.operation;
            OperationClickManager.handleFuncItemClick(giftView.getContext(), rcShowcase);
            giftView.reportClick();
        }
    }
}
