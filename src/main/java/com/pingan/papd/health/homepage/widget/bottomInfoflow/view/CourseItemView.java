/*
 * Shows one course card in the home info flow. The constructor inflates the course layout into
 * this vertical LinearLayout and caches its child views. setData then fills those views from a
 * CourseListItem. The image is requested as a thumbnail sized from two dimension resources, and
 * the default drawable is used while it loads and when no URL is given.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.CourseListItem;

import java.util.List;

public class CourseItemView extends LinearLayout implements IInfoFlowItemView<CourseListItem> {
    private ImageView imageView;
    private TextView titleView;
    private TextView subtitleView;
    private Context context;
    private LinearLayout titleLayout;

    public CourseItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * This must run before setData, since setData writes into the views looked up here. Inflating
     * with attachToRoot true makes this view the direct parent of the layout's content.
     */
    private void initView() {
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_health_home_info_flow_course_img_item, this, true);
        imageView = (ImageView) findViewById(R.id.course_img_view);
        titleView = (TextView) findViewById(R.id.tv_course_title);
        subtitleView = (TextView) findViewById(R.id.tv_course_subtitle);
        titleLayout= (LinearLayout) findViewById(R.id.ll_course_title);
    }

    @Override
    public void setData(CourseListItem item) {
        if (item == null) {
            return;
        }

        if (!TextUtils.isEmpty(item.imgUrl)) {
            ImageLoaderUtil.loadImage(context, imageView, ImageUtils.getThumbnailFullPath(item.imgUrl, getImageSize()), R.drawable.default_img_ev);
        } else {
            imageView.setImageResource(R.drawable.default_img_ev);
        }

        // Taken together with the next two checks, the title block ends up hidden only when both
        // title and subtitle are empty, because a non-empty value in either one turns it visible
        // again.
        if(TextUtils.isEmpty(item.title) || TextUtils.isEmpty(item.subTitle)){
            titleLayout.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(item.title)) {
            titleLayout.setVisibility(VISIBLE);
            titleView.setText(item.title);
        }

        if (!TextUtils.isEmpty(item.subTitle)) {
            titleLayout.setVisibility(VISIBLE);
            subtitleView.setText(item.subTitle);
        }

    }

    @Override
    public void setDataList(List<CourseListItem> data) {

    }

    /**
     * Builds the "WIDTHxHEIGHT" pixel size string passed to the thumbnail path; for example, 300
     * and 200 give "300x200".
     */
    private String getImageSize() {
        return context.getResources().getDimensionPixelOffset(R.dimen.health_home_info_flow_course_img_width)
                + "x" + context.getResources().getDimensionPixelOffset(R.dimen.health_home_info_flow_course_img_height);
    }

}
