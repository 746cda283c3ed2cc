/*
 * Binds one ranking entry per row for SportRankFragment's list, using the item layout from
 * getItemLayout. Each row shows the nickname, a medal or position text, the formatted result with
 * the unit suffix from setSuffix, and the avatar. The value format and the rule for when a rank is
 * shown match the fragment's row for the current user.
 */
package com.ixrovo.goodfit.usercenter.data.sports;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixrovo.goodfit.usercenter.base.view.BaseRecyclerView;
import com.ixrovo.goodfit.usercenter.base.view.UserCenterViewHolder;
import com.ixrovo.goodfit.usercenter.data.sports.bean.SportsRankBean;
import com.ixrovo.scan.R;
import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.pingan.views.roundimage.CircleImageView;

import java.text.DecimalFormat;
import java.text.ParsePosition;

public class SportsRankRecyclerView extends BaseRecyclerView<SportsRankBean.ListBean> {
    /**
     * Defaults to empty. The fragment sets it before any data arrives, and it selects the value
     * format in bindItem as well as supplying the label.
     */
    private String suffix = "";
    private Typeface typeface;
    public SportsRankRecyclerView(Context context) {
        super(context);
        // Each constructor loads the same font once, so every bound row reuses one Typeface.
        typeface = Typeface.createFromAsset(getContext().getAssets(), "font/din_condensed_bold.ttf");
    }

    public SportsRankRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        typeface = Typeface.createFromAsset(getContext().getAssets(), "font/din_condensed_bold.ttf");
    }

    public SportsRankRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        typeface = Typeface.createFromAsset(getContext().getAssets(), "font/din_condensed_bold.ttf");
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    @Override
    protected void bindItem(UserCenterViewHolder viewHolder, SportsRankBean.ListBean data, int position) {
        TextView nameView = (TextView) viewHolder.getView(R.id.name);
        TextView positionView = (TextView) viewHolder.getView(com.ixrovo.iwear.R.id.tv_position);
        CircleImageView imageView = (CircleImageView) viewHolder.getView(com.ixrovo.iwear.R.id.iv_head);
        TextView valueView = (TextView) viewHolder.getView(com.ixrovo.iwear.R.id.value);
        TextView suffixView = (TextView) viewHolder.getView(com.ixrovo.iwear.R.id.tv_suffix);
        // Appending "" turns a null nickname into the text "null".
        nameView.setText(data.getNickName() + "");
        int res = -1;
        String rankValue = "";
        String value = "";
        // For "分钟" the result is divided by 60 and truncated, so 150 gives "2". Otherwise it is
        // divided by 1000 and shown with two decimals, so 1500 gives "1.50".
        if (TextUtils.equals("分钟", suffix)) {
            value = "" + (int) (data.getResult() / 60d);
        } else {
            value = new DecimalFormat("0.00").format(data.getResult() / 1000.0);
        }
        // A zero result, or one that formats to zero, shows "-" and no medal. For example, 59
        // under "分钟" formats to "0".
        if (data.getResult() != 0 && Double.compare(new DecimalFormat("0.00").parse(value, new ParsePosition(0)).doubleValue(), 0) != 0) {
            if (data.getPosition() == 1) {
                res = com.ixrovo.iwear.R.drawable.ic_rank_1st;
                imageView.setBorderColor(getContext().getResources().getColor(com.ixrovo.iwear.R.color.running_target_setting));
            } else if (data.getPosition() == 2) {
                res = com.ixrovo.iwear.R.drawable.ic_rank_2nd;
            } else if (data.getPosition() == 3) {
                res = com.ixrovo.iwear.R.drawable.ic_rank_3rd;
            } else {
                rankValue = "" + data.getPosition();
            }
        } else {
            rankValue = "-";
        }
        positionView.setText(rankValue);
        positionView.setTypeface(typeface);
        // Rows are recycled, so the background is cleared whenever no medal applies.
        if (res != -1) {
            positionView.setBackgroundResource(res);
        } else {
            positionView.setBackground(null);
        }
        valueView.setText(value + "");
        valueView.setTypeface(typeface);
        suffixView.setText(suffix);

        // The highlight depends on the position argument, not on the entry's rank. Only position 0
        // with a nonzero result gets it, and every other row is reset so a recycled view does not
        // keep it.
        if (position == 0 && data.getResult() != 0) {
            valueView.setTextColor(getContext().getResources().getColor(R.color.default_health_color));
            imageView.setBorderColor(Color.parseColor("#ffc536"));
        } else {
            valueView.setTextColor(getContext().getResources().getColor(com.ixrovo.iwear.R.color.color_666666));
            imageView.setBorderColor(getContext().getResources().getColor(com.ixrovo.iwear.R.color.transparent));
        }

        ImageLoaderUtil.loadImage(getContext(), imageView, "https://cdn.example/" + data.getAvatar(),
                com.ixrovo.iwear.R.drawable.ic_def_avatar_circle,
                com.ixrovo.iwear.R.drawable.ic_def_avatar_circle);


    }

    @Override
    protected int getItemLayout() {
        return com.ixrovo.iwear.R.layout.item_usercenter_sports_rank;
    }
}
