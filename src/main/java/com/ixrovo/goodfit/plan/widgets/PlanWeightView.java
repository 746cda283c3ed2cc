/*
 * A card that shows the current or starting weight and the goal weight, an eye toggle that masks
 * both numbers, an add button, and a line chart of weight records. The hide flag is read from
 * shared preferences when the views are built, and each eye tap writes it back.
 * setShouldHideWeightValue changes the flag without saving it. setWightData caches the display
 * strings, and updateWeightText decides whether those strings or "**" are shown, so masking never
 * loses the values. The chart becomes visible only when there is a goal and at least one record
 * has a weight. It plots days since the earliest record against weight, on a range centred on the
 * goal.
 */
package com.ixrovo.goodfit.plan.widgets;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.ixrovo.goodfit.plan.entity.SuitEntity;
import com.ixrovo.iwear.R;
import com.ixrovo.support.util.SharedPreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PlanWeightView extends RelativeLayout {
    private ImageView eyeImage;
    private TextView titleView;
    private TextView weightView;
    private TextView weightUnitView;
    private TextView goalWeightView;
    private TextView goalWeightUnitView;
    private TextView addWeightView;
    private SuitChartView chartView;

    private boolean hideWeightValue = false;
    /**
     * Cached display strings that updateWeightText restores when unmasking; they stay empty until
     * setWightData supplies values.
     */
    private String currentWeightText = "";
    private String goalWeightText = "";
    /**
     * Key for the hide flag in the "log_status" preference store; every instance uses the same
     * key, so a toggle made in one view is picked up by views built later.
     */
    private String sharedPrefKey = "SP_KEY_WEIGHT_VIEW";
    /**
     * Record dates must match this pattern; daysBetween falls back to 1 for any date it cannot
     * parse.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private long lastClickTime = 0;

    private OnEyeToggleListener eyeToggleListener = null;
    private View.OnClickListener editClickListener = null;

    public PlanWeightView(Context context) {
        this(context, null);
    }

    public PlanWeightView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlanWeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View weightLayout = inflater.inflate(R.layout.hd_plan_weight, this, true);

        eyeImage = (ImageView) weightLayout.findViewById(R.id.imgDataEye);
        eyeImage.setImageResource(R.drawable.ic_eye_on);
        // The stored flag defaults to false, so the numbers are visible until the user has hidden
        // them once.
        hideWeightValue = SharedPreferenceUtil.getBoolean(getContext(), "log_status", sharedPrefKey, false);
        eyeImage.setOnClickListener((view) -> {
            // Each tap flips the flag, saves it, swaps the icon, re-masks the text and then tells
            // the listener the new state, in that order.
            hideWeightValue = !hideWeightValue;
            SharedPreferenceUtil.putBoolean(getContext(), "log_status", sharedPrefKey, hideWeightValue);
            if (hideWeightValue) {
                eyeImage.setImageResource(R.drawable.ic_eye_off);
            } else {
                eyeImage.setImageResource(R.drawable.ic_eye_on);
            }
            updateWeightText();
            if (eyeToggleListener != null) {
                eyeToggleListener.onEyeToggle(hideWeightValue);
            }
        });

        // The icon is set from the stored flag here, so a view whose flag was saved as true opens
        // with the closed eye.
        if (hideWeightValue) {
            eyeImage.setImageResource(R.drawable.ic_eye_off);
        } else {
            eyeImage.setImageResource(R.drawable.ic_eye_on);
        }

        titleView = (TextView) weightLayout.findViewById(R.id.textTitle);
        weightView = (TextView) weightLayout.findViewById(R.id.textWeight);
        weightUnitView = (TextView) weightLayout.findViewById(R.id.textWeightUnit);
        goalWeightView = (TextView) weightLayout.findViewById(R.id.textGoalWeight);
        goalWeightUnitView = (TextView) weightLayout.findViewById(R.id.textGoalWeightUnit);
        addWeightView = (TextView) weightLayout.findViewById(R.id.textAddWeight);
        addWeightView.setOnClickListener((View view) -> {
            long now = SystemClock.uptimeMillis();
            // A 500 ms guard; the timestamp below is updated even when a tap is dropped.
            if (now - lastClickTime > 500) {
                if (editClickListener != null) {
                    editClickListener.onClick(view);
                }
            }
            lastClickTime = now;
        });

        chartView = (SuitChartView) weightLayout.findViewById(R.id.suitChartView);
        // The chart starts hidden and becomes visible only at the end of a setWightData call that
        // reaches plotting.
        chartView.setVisibility(View.INVISIBLE);
    }

    public void setOnEditClickListener(View.OnClickListener listener) {
        editClickListener = listener;
    }

    public void setOnEyeToggleListener(OnEyeToggleListener listener) {
        eyeToggleListener = listener;
    }

    public void setWightData(SuitEntity.StageGoals stageGoals) {
        if (stageGoals == null) {
            return;
        }

        SuitEntity.Weight weightData = stageGoals.weight;
        if (weightData != null) {
            // A current weight is preferred and gets the "current" title; otherwise the start
            // weight is shown under the "initial" title, and if neither exists the number text
            // from an earlier call is kept.
            if (weightData.current != null) {
                titleView.setText(R.string.plan_weight_current);
                currentWeightText = Float.toString(weightData.current);
                weightView.setText(currentWeightText);
                weightUnitView.setText(R.string.plan_weight_unit);
            } else {
                titleView.setText(R.string.plan_weight_init);
                if (weightData.start != null) {
                    currentWeightText = Float.toString(weightData.start);
                    weightView.setText(currentWeightText);
                }
                weightUnitView.setText(R.string.plan_weight_unit);
            }

            if (weightData.goal != null) {
                goalWeightText = Float.toString(weightData.goal);
                goalWeightView.setText(goalWeightText);
            }
            goalWeightUnitView.setText(R.string.plan_weight_unit);

            // Applies the mask to the strings just cached, so hidden values stay shown as "**".
            updateWeightText();
        }
        // Without a goal there is nothing to centre the chart on, so it is hidden, which also
        // clears a chart shown by an earlier call.
        if (weightData == null || weightData.goal == null) {
            chartView.setVisibility(View.INVISIBLE);
            return;
        }

        float goalWeight = weightData.goal;
        List<SuitEntity.WeightRecord> records = stageGoals.records;
        if (!(records != null && records.size() > 0)) {
            chartView.setVisibility(View.INVISIBLE);
            return;
        }

        try {
            // Sorts the caller's list in place by comparing date strings, which for yyyy-MM-dd
            // gives chronological order. Any exception from the comparison is swallowed, and
            // plotting goes on with the list as it stands.
            Collections.sort(records,
                    new Comparator<SuitEntity.WeightRecord>() {
                        public int compare(SuitEntity.WeightRecord left, SuitEntity.WeightRecord right) {
                            return left.recordDate.compareTo(right.recordDate);
                        }
                    });
        } catch (Exception e) {
        }

        List<Entry> entries = new ArrayList();

        // The seeds are replaced by the first weight that falls between 0 and 1000; records
        // without a weight add no point and leave both bounds alone.
        float maxRecord = 0;
        float minRecord = 1000;
        for (int i = 0, size = records.size(); i < size; i++) {
            SuitEntity.WeightRecord record = records.get(i);

            if (record.weight != null) {
                if (record.weight > maxRecord) {
                    maxRecord = record.weight;
                }
                if (record.weight < minRecord) {
                    minRecord = record.weight;
                }
                // X position is the day offset from the earliest record
                SuitEntity.WeightRecord startRecord = records.get(0);
                if (startRecord != null) {
                    int between = daysBetween(startRecord.recordDate, record.recordDate);
                    // Adding 1 puts the earliest record at x = 1, so a record dated three days
                    // later sits at x = 4.
                    entries.add(new Entry(between + 1, record.weight));
                } else {
                    entries.add(new Entry(i + 1, record.weight));
                }
            }
        }

        if (!(entries.size() > 0)) {
            chartView.setVisibility(View.INVISIBLE);
            return;
        }

        // A lone point gets a partner at x = 2 with the same weight (maxRecord equals that single
        // weight), so a flat line can be drawn; for example a single 70.5 gives points (1, 70.5)
        // and (2, 70.5).
        if (entries.size() == 1) {
            entries.add(new Entry(2, maxRecord));
        }

        // Y range is centred on the goal weight, wide enough for every record plus a margin of 2
        float maxLimit = 2;
        // Example: with a goal of 60 and records from 58 to 65, the widest gap is max(5, 2) = 5,
        // so maxLimit is 7 and the axis runs from 53 to 67.
        maxLimit = maxLimit + Math.max(Math.abs(maxRecord - goalWeight), Math.abs(minRecord - goalWeight));
        float yAxisMaxValue = goalWeight + maxLimit;
        float yAxisMinValue = goalWeight - maxLimit;

        if (chartView == null) {
            return;
        }

        LineDataSet dataSet = chartView.createDataSet(entries);
        LineData chartData = new LineData(dataSet);
        chartData.setDrawValues(false);

        chartView.setYAxisMinValue(yAxisMinValue);
        chartView.setYAxisMaxValue(yAxisMaxValue);

        chartView.setData(chartData);

        // The right axis receives the min and max set above before the same axis is handed to
        // addLimitLine.
        YAxis rightAxis = chartView.getAxisRight();
        chartView.applyYAxisRange(rightAxis);

        YAxis limitLine = chartView.getAxisRight();
        limitLine.setEnabled(true);
        chartView.addLimitLine(limitLine);
        chartView.notifyDataSetChanged();

        chartView.invalidate();

        chartView.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike an eye tap, this neither saves the flag nor calls the toggle listener; the null check
     * on eyeImage only matters before initViews has run.
     */
    public void setShouldHideWeightValue(boolean should) {
        hideWeightValue = should;
        if (eyeImage != null) {
            if (hideWeightValue) {
                eyeImage.setImageResource(R.drawable.ic_eye_off);
            } else {
                eyeImage.setImageResource(R.drawable.ic_eye_on);
            }

            updateWeightText();
        }
    }

    private void updateWeightText() {
        if (hideWeightValue) {
            weightView.setText("**");
            goalWeightView.setText("**");
        } else {
            weightView.setText(currentWeightText);
            goalWeightView.setText(goalWeightText);
        }
    }

    /**
     * Divides the millisecond difference by 86,400,000 and truncates, so dates two days apart give
     * 2. If either string fails to parse the result is 1, which places the record at x = 2.
     */
    private int daysBetween(String smdate, String bdate) {
        int daysBetween = 1;
        try {
            Date sdate = dateFormat.parse(smdate);
            Date edate = dateFormat.parse(bdate);
            long timeDiff = edate.getTime() - sdate.getTime();
            daysBetween = (int) (timeDiff / (1000 * 60 * 60 * 24));
        } catch (Exception e) {
            daysBetween = 1;
            e.printStackTrace();
        }

        return daysBetween;
    }

    /**
     * Called after each eye tap with the new hide state.
     */
    public interface OnEyeToggleListener {
        void onEyeToggle(boolean isHide);
    }
}
