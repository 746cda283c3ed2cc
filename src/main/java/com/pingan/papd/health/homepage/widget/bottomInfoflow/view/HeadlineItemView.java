/*
 * Shows one headline channel: a top image with a title, a "more" link, and a list of sub-item rows
 * rebuilt as HeadlineSubItemViews on each setData. Every clickable part gets a click handler and
 * an exposure binding that route through trackClick or trackExposure. Those methods pick the event
 * name and spm prefix from the view's class. Clicks open the link and report at once through two
 * event helpers. Exposures go to the buffered event manager and are reported once per index, using
 * three per-view lists that remember what has already been sent.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.pingan.common.EventHelper;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.Api_Headline_HeadlineChannelListVO;
import com.pingan.papd.utils.AutoExposureUtil;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.papd.utils.bufferevent.BufferEventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HeadlineItemView extends LinearLayout implements IInfoFlowItemView<Api_Headline_HeadlineChannelListVO.HeadlineChannel> {

    private ImageView imageView;

    private TextView titleView;

    private TextView moreView;

    private RelativeLayout topLayout;

    private LinearLayout subLayout;

    private LinearLayout subItemLayout;

    private Context context;

    /**
     * Holds indexes already reported for the top block. For that block the index is this view's
     * tag, so each tag value is reported once for as long as this view lives; nothing in this
     * class clears the list.
     */
    private ArrayList<Object> albumExposedIndexes = new ArrayList<>();

    /**
     * Holds sub-item positions already reported. Positions start at 1, and each entry is cast to
     * Integer when it is added.
     */
    private ArrayList<Integer> subItemExposedIndexes = new ArrayList<>();

    /**
     * Plays the same role as albumExposedIndexes, but for the "more" link.
     */
    private ArrayList<Object> moreExposedIndexes = new ArrayList<>();

    public HeadlineItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void initView() {
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_health_home_info_flow_jinping_item, this, true);
        imageView = (ImageView) findViewById(R.id.top_img_view);
        titleView = (TextView) findViewById(R.id.top_img_title);
        moreView = (TextView) findViewById(R.id.tv_more);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        subLayout = (LinearLayout) findViewById(R.id.sub_layout);
        subItemLayout = (LinearLayout) findViewById(R.id.sub_item_layout);
    }

    private String getImageSize() {
        return context.getResources().getDimensionPixelOffset(R.dimen.health_home_info_flow_headline_top_img_width)
                + "x" + context.getResources().getDimensionPixelOffset(R.dimen.health_home_info_flow_headline_top_img_height);
    }

    @Override
    public void setData(Api_Headline_HeadlineChannelListVO.HeadlineChannel channel) {

        if (channel == null) {
            return;
        }

        if (!TextUtils.isEmpty(channel.images)) {
            ImageLoaderUtil.loadImage(context, imageView, ImageUtils.getThumbnailFullPath(channel.images, getImageSize()), R.drawable.default_img_ev);
        } else {
            imageView.setImageResource(R.drawable.default_img_ev);
        }

        titleView.setText(channel.title + "");

        // The top block and the more link open the same channel link. Here -1 means "no sub-item",
        // and the index is whatever tag the owner has set on this view.
        topLayout.setOnClickListener(view -> trackClick(view, channel.link, channel.id, -1, getTag()));

        AutoExposureUtil.bindExposure(topLayout, () -> trackExposure(topLayout, channel.id, -1, getTag()));

        moreView.setOnClickListener(view -> trackClick(view, channel.link, channel.id, -1, getTag()));

        AutoExposureUtil.bindExposure(moreView, () -> trackExposure(moreView, channel.id, -1, getTag()));


        // With no sub-items the method stops here, leaving subLayout and its existing rows as they
        // were.
        if (channel.headlineInfoVOS == null || channel.headlineInfoVOS.isEmpty()) {
            return;
        }

        subLayout.setVisibility(VISIBLE);

        // Rows are rebuilt on every call, so earlier rows are removed before the new ones are
        // added.
        subItemLayout.removeAllViews();
        int index = 1;
        for (Api_Headline_HeadlineChannelListVO.HeadlineInfo info : channel.headlineInfoVOS) {
            HeadlineSubItemView subItemView = new HeadlineSubItemView(context);
            subItemView.setData(info);
            // Copied into an effectively final local so each row's lambdas capture that row's
            // 1-based position; for example, the third row reports index 3.
            int finalIndex = index;
            subItemView.setOnClickListener(view -> trackClick(view, info.link, channel.id, info.id, finalIndex));

            AutoExposureUtil.bindExposure(subItemView, () -> trackExposure(subItemView, channel.id, info.id, finalIndex));

            subItemLayout.addView(subItemView);
            index++;
        }

    }

    /**
     * Opens the link through the scheme handler when one is given, then builds the album_id params
     * and picks the event by view class. Sub-items are HeadlineSubItemViews, the top block is the
     * only RelativeLayout, and the more link is a TextView. A view matching none of these is still
     * reported, with an empty event id and spm. For example, clicking the second sub-item sends
     * spm "app.hthmain.hl_info-album_info.2" with info_id and index 2.
     */
    private void trackClick(View item, String link, Object object, Object subId, Object index) {
        if (!TextUtils.isEmpty(link)) {
            SchemeUtil.openScheme(context, null, link);
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("album_id", object);
        String eventID = "";
        String sPMID = "";

        if (item instanceof HeadlineSubItemView) {
            eventID = "pajk_healthy_revolve_hl_info_album_info_click";
            params.put("info_id", subId);
            params.put("index", index);
            sPMID = "app.hthmain.hl_info-album_info." + index;
        } else if (item instanceof RelativeLayout) {
            eventID = "pajk_healthy_revolve_hl_info_album_click";
            params.put("index", index);
            sPMID = "app.hthmain.hl_info-album." + index;
        } else if (item instanceof TextView) {
            eventID = "pajk_healthy_revolve_hl_info_album_more_click";
            params.put("index", index);
            sPMID = "app.hthmain.hl_info-album_more." + index;
        }

        // Each click is reported twice: once through EventHelper, and once as a manual event
        // stamped with the current time and the spm prefix.
        EventHelper.onEvent(context, eventID, params);

        ManualEventHelper.uploadManualEvent(context, new ManualEventInfo.Builder().setTime(System.currentTimeMillis()).putAllParams(params).setEventName(eventID).setSpmPrefix(sPMID).build());
    }

    /**
     * Unlike clicks, exposures are deduplicated. Each branch returns early if its list already
     * holds the index, and otherwise records it. Any exception, such as a non-Integer index
     * reaching the sub-item cast, is printed, and that exposure is dropped.
     */
    private void trackExposure(View item, Object object, Object subId, Object index) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("album_id", object);
            String eventID = "";
            String sPMID = "";

            if (item instanceof HeadlineSubItemView) {
                if (subItemExposedIndexes.contains(index)) {
                    return;
                }

                subItemExposedIndexes.add((Integer) index);

                eventID = "pajk_healthy_revolve_hl_info_album_info_click";
                params.put("info_id", subId);
                params.put("index", index);
                sPMID = "app.hthmain.hl_info-album_info." + index;
            } else if (item instanceof RelativeLayout) {
                eventID = "pajk_healthy_revolve_hl_info_album_click";
                params.put("index", index);
                sPMID = "app.hthmain.hl_info-album." + index;
                if (albumExposedIndexes.contains(index)) {
                    return;
                }

                albumExposedIndexes.add(index);
            } else if (item instanceof TextView) {
                eventID = "pajk_healthy_revolve_hl_info_album_more_click";
                params.put("index", index);
                sPMID = "app.hthmain.hl_info-album_more." + index;

                if (moreExposedIndexes.contains(index)) {
                    return;
                }

                moreExposedIndexes.add(index);
            }

            // Hands the exposure to the shared BufferEventManager instance, with an empty second
            // argument.
            BufferEventManager.getInstance().addEvent(eventID, "", params, sPMID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDataList(List<Api_Headline_HeadlineChannelListVO.HeadlineChannel> data) {

    }
}
