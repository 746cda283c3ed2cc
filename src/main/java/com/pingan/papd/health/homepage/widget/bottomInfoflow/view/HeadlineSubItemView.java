/*
 * Shows one headline article row: a thumbnail, the title, the author's nickname and a comment
 * count. setData fills these after the constructor has inflated the layout over a pressed-state
 * background. Comment counts above 9999 are shown in units of ten thousand with at most one
 * decimal place.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.Api_Headline_HeadlineChannelListVO;

public class HeadlineSubItemView extends LinearLayout {

    private ImageView imageView;

    private TextView titleView;

    private TextView authorView;

    private TextView commentNumView;

    private Context context;

    public HeadlineSubItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void initView() {
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The background is set before inflating, so the inflated content draws on top of it.
        setBackground(ContextCompat.getDrawable(context, R.drawable.selector_btn_deparment));
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_health_home_info_flow_jinping_sub_item, this, true);
        imageView = (ImageView) findViewById(R.id.biv_pic);
        // The title id comes from the com.ixrovo.scan R class, not this module's R.
        titleView = (TextView) findViewById(com.ixrovo.scan.R.id.tv_title);
        authorView = (TextView) findViewById(R.id.tv_author);
        commentNumView = (TextView) findViewById(R.id.tv_comment_num);
    }

    private String getImageSize() {
        return context.getResources().getDimensionPixelOffset(R.dimen.health_home_info_flow_headline_sub_img_width)
                + "x" + context.getResources().getDimensionPixelOffset(R.dimen.health_home_info_flow_headline_sub_img_height);
    }

    public void setData(Api_Headline_HeadlineChannelListVO.HeadlineInfo info) {

        if (info == null) {
            return;
        }

        if (!TextUtils.isEmpty(info.image)) {
            ImageLoaderUtil.loadImage(context, imageView, ImageUtils.getThumbnailFullPath(info.image, getImageSize()), R.drawable.default_img_ev);
        } else {
            imageView.setImageResource(R.drawable.default_img_ev);
        }

        titleView.setText(info.title);

        authorView.setText(info.nick);

        String commentsStr = "";

        // Counts up to 9999 are shown as the plain number followed by the per-comments string
        // resource; for example, 523 becomes 523 plus that suffix.
        if (info.commentNum <= 9999) {
            commentsStr = info.commentNum + getContext().getString(R.string.health_headline_subitem_per_comments);
        } else {
            // Larger counts are divided by 10000 and formatted to one decimal. For example, 12345
            // gives "1.2" and 20000 gives "2.0", which the next step trims to "2". 99990 rounds up
            // to "10.0" and becomes "10".
            String commentStr1 = String.format("%.1f", info.commentNum / 10000F);

            // Dropping a trailing ".0" keeps whole values short before the ten-thousand suffix is
            // appended.
            commentsStr = (commentStr1.endsWith(".0")
                    ? commentStr1.substring(0, commentStr1.length() - 2)
                    : commentStr1)
                    + getContext().getString(R.string.health_headline_subitem_ten_thousand_comments);
        }

        commentNumView.setText(commentsStr);
    }
}
