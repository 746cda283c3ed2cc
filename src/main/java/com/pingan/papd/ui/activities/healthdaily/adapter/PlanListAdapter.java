/*
 * Supplies the pages of a ViewPager of plan cards, one per ActGroup in the list given to the
 * constructor. instantiateItem inflates each page, fills it from its group and adds it to the
 * container, and destroyItem removes it again. Every page is 0.8 of the pager width, and
 * getItemPosition answers POSITION_NONE, so every page is rebuilt after notifyDataSetChanged.
 * Tapping a card logs an analytics event and opens PlanDetailActivity through the Activity given
 * to setActivity, which must be set before any tap.
 */
package com.pingan.papd.ui.activities.healthdaily.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.hm.sdk.android.entity.ActGroup;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.common.EventHelper;
import com.pingan.papd.ui.activities.healthdaily.PlanDetailActivity;
import com.pingan.papd.ui.views.roundiv.RoundedImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 计划列表Adapter
 */
public class PlanListAdapter extends PagerAdapter {

    private static final String logTag = "PlanListAdapter";
    private Activity activity;
    private Context context;

    /**
     * Held by reference, not copied; a null list makes the pager empty.
     */
    private List<ActGroup> groups;

    public PlanListAdapter(Context context, List<ActGroup> groups) {
        super();
        this.context = context;
        this.groups = groups;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        if (groups == null)
            return 0;
        return groups.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Inflated without a parent and attached to the container only at the end, after every
        // field is filled.
        View view = LayoutInflater.from(context).inflate(R.layout.hd_plan_list_item, null);

        ActGroup actGroup = groups.get(position);

        // 标记
        FrameLayout flMark = (FrameLayout) view.findViewById(R.id.fl_plan_mark);
        RoundedImageView fl_bg = (RoundedImageView) view.findViewById(R.id.raiv_plan_cover);

        // 是否已参加
        ImageView ivJoin = (ImageView) view.findViewById(R.id.iv_plan_is_add);
        // A joined plan shows both the joined icon and the cover view; otherwise both are removed
        // from layout.
        if (actGroup.isRelated) {
            ivJoin.setVisibility(View.VISIBLE);
            fl_bg.setVisibility(View.VISIBLE);
        } else {
            ivJoin.setVisibility(View.GONE);
            fl_bg.setVisibility(View.GONE);
        }

        // 计划图片
        RoundedImageView ivImg = (RoundedImageView) view.findViewById(R.id.iv_plan_img);
        // A null or empty cover address falls back to the default image; otherwise the image is
        // loaded from the full address, with the same default as placeholder and error image.
        if (actGroup.coversUrl != null && actGroup.coversUrl.length() > 0) {
            String url = ImageUtils.getImageFullUrl(actGroup.coversUrl);
            ImageLoaderUtil.loadImage(context, ivImg, url, com.ixrovo.scan.R.drawable.bg_im_img, com.ixrovo.scan.R.drawable.bg_im_img);
        } else {
            ivImg.setImageResource(com.ixrovo.scan.R.drawable.bg_im_img);
        }

        // 计划名称
        TextView tvPlanName = (TextView) view.findViewById(R.id.tv_plan_title);
        tvPlanName.setText(actGroup.title);

        // 任务数量
        TextView tvTaskCount = (TextView) view.findViewById(R.id.tv_plan_task_count);
        tvTaskCount.setText("" + actGroup.taskNumber);

        // 参加人数
        TextView tvUserCount = (TextView) view.findViewById(R.id.tv_plan_user_count);
        // A missing participant text shows "0" rather than a blank.
        if (TextUtils.isEmpty(actGroup.personFormat)) {
            tvUserCount.setText("0");
        } else {
            tvUserCount.setText(""+actGroup.personFormat);
        }

        // 计划说明
        TextView tvPlanInfo = (TextView) view.findViewById(R.id.tv_plan_info);
        tvPlanInfo.setText(actGroup.summary);

        // 点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group is read again by position at tap time, so if the list changed after
                // the page was built, the id now at that position is used.
                long groupId = groups.get(position).id;
                openPlanDetail(groupId, position);
            }
        });

        container.addView(view);

        return view;
    }

    /**
     * 打开计划
     * @param groupId 计划ID
     */
    private void openPlanDetail(long groupId, int index) {
        // Logs the plan title and its index as text, so index 2 becomes "2", then opens the detail
        // page for a result with request code 1001.
        String tab = "分类下列表页点击_计划";
        Map<String, String> map = new HashMap<String, String>();
        map.put(tab, groups.get(index).title);
        tab = "分类下列表页点击_计划的位置";
        map.put(tab, "" + index);
        EventHelper.onEventWithStringMap(context, "page_hd_plan", map);

        Intent intent = new Intent(context, PlanDetailActivity.class);
        intent.putExtra("groupId", groupId);
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PajkLogger.info(logTag, "" + container.getChildCount());
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Pages are the views themselves, so an identity comparison is enough.
        return arg0 == arg1;
    }

    @Override
    public float getPageWidth(int position) {
        return 0.8f;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
