/*
 * Shows a private course recommendation card after a run, filled from the recCourseVO part of a
 * RunTaskResult. The layout is inflated once in the constructors and its child views are cached;
 * setData then hides the whole card when there is no course, or sets the fixed title, the course
 * name, a thumbnail and a tap handler that opens the course URL through JkSchemeUtil, and makes
 * the card visible.
 */
package com.ixrovo.goodfit.run.runningfinishafter.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.run.model.RunTaskResult;
import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.moduleglide.GlideUtil;

/**
 * 跑步结束页面私课推荐
 */
public class RunAfterPrivateCourseView extends LinearLayout {
    private Context context;
    private ImageView courseImage;
    private TextView courseDesc;
    private TextView courseUse;
    private TextView courseTitle;
    private View contentView;
    private RunTaskResult data;
    public RunAfterPrivateCourseView(Context context) {
        this(context, null);
    }

    public RunAfterPrivateCourseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RunAfterPrivateCourseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated with attachToRoot false and added below, so the card is this view's single
        // child; any lookup below may come back null if the layout lacks that id, which is why
        // setData checks each one.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_widget_private_course,this,false);
        courseImage = contentView.findViewById(R.id.iv_course);
        courseDesc = contentView.findViewById(R.id.tv_course_desc);
        courseUse = contentView.findViewById(R.id.tv_course_use);
        courseTitle = contentView.findViewById(R.id.tv_course_title);
        addView(contentView);
    }
    public void setData(RunTaskResult data){
        this.data = data;
        if(data == null || data.recCourseVO == null){
            this.setVisibility(GONE);
            return;
        }
        if(courseTitle != null){
            courseTitle.setText(R.string.private_course_recommend);
        }
        // An empty name leaves whatever text the view already had, from the layout or an earlier
        // call.
        if(courseDesc != null && !TextUtils.isEmpty(data.recCourseVO.name)){
            courseDesc.setText(data.recCourseVO.name);
        }
        if(courseImage != null){
            // A picture path is turned into a full thumbnail URL requesting the "500x500" format,
            // with default_sale_middle_img as the placeholder; with no picture the image view is
            // hidden and takes no space.
            if(!TextUtils.isEmpty(data.recCourseVO.picture)){
                GlideUtil.loadImage(context,courseImage, ImageUtils.getThumbnailFullPathWithFormat(data.recCourseVO.picture
                    , "500x500"), R.drawable.default_sale_middle_img);
                courseImage.setVisibility(VISIBLE);
            }else courseImage.setVisibility(GONE);
        }
        // The tap target is the course-use text, not the whole card; with an empty URL no listener
        // is set and any earlier one stays.
        if(courseUse != null && !TextUtils.isEmpty(data.recCourseVO.url)){
            courseUse.setOnClickListener(v -> JkSchemeUtil.resolveScheme(context,null,data.recCourseVO.url));
        }
        setVisibility(VISIBLE);
        invalidate();
    }
}
