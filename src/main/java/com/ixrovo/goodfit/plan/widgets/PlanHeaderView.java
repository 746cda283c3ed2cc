/*
 * Inflates a header layout and, in setData, sets its subtitle to the plan's goals between a fixed
 * prefix and suffix, with a fixed default goal when goals is null; a null info leaves the subtitle
 * as it was.
 */
package com.ixrovo.goodfit.plan.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.plan.entity.SuitEntity;
import com.ixrovo.iwear.R;

public class PlanHeaderView extends RelativeLayout {
    private TextView subTitleView;

    public PlanHeaderView(Context context) {
        this(context, null);
    }

    public PlanHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlanHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.hd_plan_header, this, true);
        subTitleView = view.findViewById(R.id.header_sub_title);
    }

    public void setData(SuitEntity.SuitInfo info) {
        if(info != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("高效达成");
            // Only null falls back to the default; an empty goals string gives the prefix and
            // suffix with nothing between them.
            if(info.goals != null) {
                sb.append(info.goals);
            } else {
                sb.append("减脂");
            }
            sb.append("目标");
            subTitleView.setText(sb.toString());
        }
    }
}
