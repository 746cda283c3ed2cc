/*
 * A compound view that inflates a three-column layout into itself and fills it with plan progress
 * figures from a SuitEntity.SuitStatus. Every constructor chains to the three-argument one, which
 * inflates the layout and caches its text views through initViews. setData then writes the total
 * duration on the left, completed days out of total days in the middle, and total calories on the
 * right.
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

public class PlanOverview extends RelativeLayout {

    private TextView leftTitle;
    private TextView leftNumber;
    private TextView leftUnit;
    private TextView midTitle;
    private TextView midNumber;
    private TextView midUnit;
    private TextView rightTitle;
    private TextView rightNumber;
    private TextView rightUnit;

    public PlanOverview(Context context) {
        this(context, null);
    }

    public PlanOverview(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlanOverview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true the inflated children become children of this view and the call
        // returns this view, so the lookups below search this view's own subtree.
        View planOverViewLayout = inflater.inflate(R.layout.hd_plan_overview, this, true);

        leftTitle = (TextView)planOverViewLayout.findViewById(R.id.text_left_title);
        leftNumber = (TextView)planOverViewLayout.findViewById(R.id.text_left_number);
        leftUnit = (TextView)planOverViewLayout.findViewById(R.id.text_left_unit);
        midTitle = (TextView)planOverViewLayout.findViewById(R.id.text_mid_title);
        midNumber = (TextView)planOverViewLayout.findViewById(R.id.text_mid_number);
        midUnit = (TextView)planOverViewLayout.findViewById(R.id.text_mid_unit);
        rightTitle = (TextView)planOverViewLayout.findViewById(R.id.text_right_title);
        rightNumber = (TextView)planOverViewLayout.findViewById(R.id.text_right_number);
        rightUnit = (TextView)planOverViewLayout.findViewById(R.id.text_right_unit);
    }

    public void setData(SuitEntity.SuitStatus status){

        // A null status leaves whatever the views already show.
        if (status == null){
            return;
        }

        leftNumber.setText(Integer.toString(status.totalDuration));
        midNumber.setText(Integer.toString(status.completedDays));
        // The middle column is split across two views; for example completedDays 3 and totalDays
        // 21 show "3" in the number view and "/21天" in the unit view.
        midUnit.setText("/" + Integer.toString(status.totalDays) + "天");
        rightNumber.setText(Integer.toString(status.totalCalorie));
    }
}
