/*
 * Draws one phase row of a run course: its 1-based number and name, plus distance in km, duration
 * and average pace for finished phases. bindPhase is the only way data reaches the row. The parent
 * widget calls it once per phase and may rebind the same row to a different phase, so every field
 * is rewritten on each call.
 */
package com.ixrovo.goodfit.run.runrecordinfo.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.run.model.Phase;
import com.ixrovo.goodfit.run.util.LocationUtils;
import com.ixrovo.goodfit.run.util.RunningUtils;
import com.ixrovo.iwear.R;

/**
 * @Description: 跑步记录详情课程一项的view
 */
public class RunRecordClassItemWidget extends LinearLayout {

    private TextView indexView = null;
    private TextView nameView = null;
    private TextView distanceView = null;
    private TextView durationView = null;
    private TextView paceView = null;

    public RunRecordClassItemWidget(Context context) {
        this(context, null);
    }

    public RunRecordClassItemWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RunRecordClassItemWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View mClassItemView = LayoutInflater.from(context).inflate(R.layout.view_run_record_info_class_item_layout, this); //把跑步记录的课程项view整合到这个类
        indexView = (TextView) mClassItemView.findViewById(R.id.tv_class_item_id);
        nameView = (TextView) mClassItemView.findViewById(R.id.tv_class_item_name_id);
        distanceView = (TextView) mClassItemView.findViewById(R.id.tv_class_item_distance_id);
        durationView = (TextView) mClassItemView.findViewById(R.id.tv_class_item_duration_id);
        paceView = (TextView) mClassItemView.findViewById(R.id.tv_class_item_pace_id);
    }

    //每一项的view由自己绑定数据，未完成的阶段不展示距离和配速
    public void bindPhase(int index, Phase phase) {
        // A null phase hides the row; a real phase makes a reused row visible again.
        if (phase == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        // Index counts from zero in the list and is shown from 1; e.g. index 0 gives "1".
        indexView.setText(String.valueOf(index + 1));
        String phaseName = phase.getName();
        nameView.setText(TextUtils.isEmpty(phaseName) ? "" : phaseName);

        // Unfinished phases show "--" for duration and blank distance and pace, so a reused row
        // keeps no numbers from an earlier phase.
        if (phase.isFinished()) {
            // Metres shown as km with two decimals; e.g. 1500 gives "1.50".
            distanceView.setText(String.format("%.02f", phase.getCurrentDistance() / 1000.0));
            durationView.setText(LocationUtils.formatDuration(phase.getCurrentDuration()));
            paceView.setText(RunningUtils.formatPace(phase.getAveragePace()));
        } else {
            distanceView.setText("");
            durationView.setText("--");
            paceView.setText("");
        }
    }

}
