/*
 * Inflates a small header layout into this RelativeLayout and keeps references to its title text
 * and setting button.
 */
package com.ixrovo.goodfit.plan.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.iwear.R;

public class PlanAwardHeader extends RelativeLayout {
    private Context context;
    private TextView titleView;
    private TextView settingButton;

    /**
     * Both constructors take an AttributeSet; creating the view in code means passing one, which
     * may be null.
     */
    public PlanAwardHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlanAwardHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.hd_plan_small_header, this, true);
        titleView = view.findViewById(R.id.header_title);
        settingButton = view.findViewById(R.id.btn_setting);
    }
}
