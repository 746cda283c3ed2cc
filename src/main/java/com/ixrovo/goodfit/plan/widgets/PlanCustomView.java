/*
 * Shows either a tips panel, when there is no plan info, or a card with the plan name and a
 * summary line built from its figures. Clicks on either panel go to the one listener given through
 * setOnClickListener, and both panels share lastClickTime, so a click within 800 ms of the last
 * one on either panel is dropped.
 */
package com.ixrovo.goodfit.plan.widgets;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.plan.entity.SuitEntity;
import com.ixrovo.iwear.R;

public class PlanCustomView extends RelativeLayout {
    private Context context;
    private View.OnClickListener clickListener;
    private LinearLayout cardLayout;
    private LinearLayout tipsLayout;
    private TextView titleView;
    private TextView subTitleView;
    /**
     * Shared by both panels' click handlers and updated even for dropped clicks, so a tap on the
     * card then on the tips within 800 ms fires only once.
     */
    private long lastClickTime;

    public PlanCustomView(Context context) {
        this(context, null);
    }

    public PlanCustomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlanCustomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        lastClickTime = 0;
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.hd_plan_custom, this, true);
        cardLayout = view.findViewById(R.id.custom_task_card_layout);
        cardLayout.setOnClickListener(v -> {
            long currentTime = SystemClock.uptimeMillis();
            if(currentTime - lastClickTime > 800) {
                if(clickListener != null) {
                    clickListener.onClick(v);
                }
            }
            lastClickTime = currentTime;
        });
        titleView = view.findViewById(R.id.custom_task_title);
        subTitleView = view.findViewById(R.id.custom_task_sub_title);
        tipsLayout = view.findViewById(R.id.custom_task_tips_layout);
        tipsLayout.setOnClickListener(v -> {
            long currentTime = SystemClock.uptimeMillis();
            if(currentTime - lastClickTime > 800) {
                if(clickListener != null) {
                    clickListener.onClick(v);
                }
            }
            lastClickTime = currentTime;
        });
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }

    public void setData(SuitEntity.SuitInfo info) {
        if(info == null) {
            tipsLayout.setVisibility(VISIBLE);
            cardLayout.setVisibility(GONE);
            return;
        }

        tipsLayout.setVisibility(GONE);
        cardLayout.setVisibility(VISIBLE);
        // An empty goals or suitName hides the subtitle and shows the default plan_your_custom
        // title.
        if(TextUtils.isEmpty(info.goals) || TextUtils.isEmpty(info.suitName)) {
            subTitleView.setVisibility(GONE);
            titleView.setText(R.string.plan_your_custom);
        } else {
            titleView.setVisibility(VISIBLE);
            subTitleView.setVisibility(VISIBLE);
            titleView.setText(info.suitName);
            int weeks = info.weekPeriod;
            int days = info.trainingDaysPerWeek;
            int minMinuts = info.workoutMinutesMin;
            int maxMinuts = info.workoutMinutesMax;
            // Example: weekPeriod 8, trainingDaysPerWeek 3 and minutes 20 and 40 give "8周 · 每周3天 ·
            // 每天20～40分钟".
            StringBuilder sb = new StringBuilder();
            sb.append(weeks);
            sb.append("周 · 每周");
            sb.append(days);
            sb.append("天 · 每天");
            sb.append(minMinuts);
            sb.append("～");
            sb.append(maxMinuts);
            sb.append("分钟");
            subTitleView.setText(sb.toString());
        }
    }
}
