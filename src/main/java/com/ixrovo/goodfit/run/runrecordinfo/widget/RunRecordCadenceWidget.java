/*
 * Shows a run's total steps, its average cadence and a scatter chart of cadence over time.
 * initChart configures the chart once as a fixed, non-interactive chart with a zero-based x axis
 * in minutes and a zero-based left y axis. setData writes the two numbers, falling back to "0"
 * without run data, then calls setChartData, which fills the chart and decides visibility: hidden
 * when the step list is missing, shown with the no-data text when it is empty. The x-axis
 * formatter keeps state in previousX and firstX across its calls so it can tag the label nearest
 * the axis end with "min".
 */
package com.ixrovo.goodfit.run.runrecordinfo.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.ixrovo.goodfit.run.model.RunRecordInfo;
import com.ixrovo.goodfit.run.model.StepInfo;
import com.ixrovo.iwear.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 跑步记录详情页的步频view
 */
public class RunRecordCadenceWidget extends LinearLayout implements IRunInfoWidget {

    /**
     * Inflated root; setVisibility copies each change to it.
     */
    private LinearLayout rootLayout = null;

    private TextView stepsView = null; //步数view

    private TextView cadenceView = null; //步频view

    private ScatterChart chart = null;

    /**
     * Last value the x-axis formatter was asked to label, read again at its next call.
     */
    private float previousX = 0.0f;
    /**
     * First label after zero, taken as the label step; labels closer than this to the axis maximum
     * get "min".
     */
    private float firstX = 0.0f;

    public RunRecordCadenceWidget(Context context) {
        this(context, null);
    }

    public RunRecordCadenceWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RunRecordCadenceWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View cadenceView = LayoutInflater.from(context).inflate(R.layout.view_run_record_cadence, this); //把跑步记录的步频view整合到这个类
        rootLayout = (LinearLayout) cadenceView.findViewById(R.id.root_id);
        stepsView = (TextView) rootLayout.findViewById(R.id.tv_steps_content_id);
        this.cadenceView = (TextView) rootLayout.findViewById(R.id.tv_cadence_id);

        initChart();
        // The widget starts hidden; only setChartData with a non-null step list shows it.
        setVisibility(GONE);
    }

    private void initChart() {
        chart = (ScatterChart) rootLayout.findViewById(R.id.chart_view_id);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chart.getLayoutParams();
        if (params != null) {
            // Chart width is the screen width minus two margins on each side; e.g. a 1080px screen
            // with 16px and 24px margins gives 1080 - 32 - 48 = 1000px. It is applied only when
            // layout params already exist.
            int chartWidth = getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.run_record_rv_margins_left_right) * 2 - getResources().getDimensionPixelSize(R.dimen.run_record_left_right_margins) * 2;
            params.width = chartWidth;
            chart.setLayoutParams(params);
        }

        chart.getDescription().setEnabled(false);
        chart.setDrawGridBackground(false);

        // Touch, drag and scale are all off, so the chart cannot be moved or zoomed.
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);

        Legend l = chart.getLegend();
        l.setEnabled(false);

        YAxis leftAxis = chart.getAxisLeft();
        // Both axes start at zero, so early samples and low cadences are drawn from the origin.
        leftAxis.setAxisMinimum(0f);
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setAxisMinimum(0f);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        //特殊情况展示
        chart.setNoDataText(getResources().getString(R.string.run_record_no_step_frequency));  //设置没有数据时显示的文字（无数据文案）
        chart.setNoDataTextColor(Color.parseColor("#333333"));
    }

    @Override
    public void setData(RunRecordInfo info) {
        // The numbers are written before the chart, so they are set even when setChartData hides
        // the widget.
        if(info != null && info.runData != null) {
            stepsView.setText(String.valueOf(info.runData.getTotalStep()));
            cadenceView.setText(String.valueOf(info.runData.getStepFrequency()));
        } else {
            stepsView.setText("0");
            cadenceView.setText("0");
        }
        setChartData(info);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (rootLayout != null) {
            rootLayout.setVisibility(visibility);
        }
    }

    private void setChartData(RunRecordInfo info) {
        // With no step list the chart is cleared and the whole widget is hidden, including the
        // step and cadence texts.
        if(info == null || info.runData == null || info.runData.getStepInfoList() == null) {
            chart.clear();
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // An empty step list keeps the widget shown, and the cleared chart draws its no-data text.
        if(info.runData.getStepInfoList().size() <= 0) {
            chart.clear();
            chart.invalidate();
            return;
        }

        List<StepInfo> stepInfos = info.runData.getStepInfoList();
        //制作数据
        ArrayList<Entry> middleValues = new ArrayList<>();
        ArrayList<Entry> highValues = new ArrayList<>();
        ArrayList<Entry> lowValues = new ArrayList<>();
        ArrayList<IScatterDataSet> dataSets = new ArrayList<>();
        // Starts at 0, so it stays 0 when every frequency is 0 or below.
        int maxFrequency = 0;
        for (int i = 0; i < stepInfos.size(); i++) {
            StepInfo stepInfo = stepInfos.get(i);
            if (stepInfo.getFrequency() > maxFrequency) {
                maxFrequency = stepInfo.getFrequency();
            }
            // Samples split by frequency into above 170, below 160, and 160 to 170 inclusive; each
            // x is the timestamp divided by 60, e.g. 90 gives 1.5 min.
            if (stepInfo.getFrequency() > 170) {
                highValues.add(new Entry(stepInfo.getTimeStamp() / 60f, stepInfo.getFrequency()));
            } else if(stepInfo.getFrequency() < 160) {
                lowValues.add(new Entry(stepInfo.getTimeStamp() / 60f, stepInfo.getFrequency()));
            } else {
                middleValues.add(new Entry(stepInfo.getTimeStamp() / 60f, stepInfo.getFrequency()));
            }
        }
        //图形数据渲染
        int circleRadis = getResources().getDimensionPixelSize(R.dimen.run_record_step_frequency_circle_size);
        if(highValues.size() > 0) {

            ScatterDataSet set1 = new ScatterDataSet(highValues, "");
            set1.setDrawValues(false);
            set1.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
            // All three groups use the same colour at alpha 178 of 255, so the split changes only
            // the order they are added: high, then middle, then low.
            set1.setColor(Color.parseColor("#2CA3FF"), 178);
            set1.setScatterShapeSize(circleRadis);
            dataSets.add(set1);
        }

        if(middleValues.size() > 0) {
            ScatterDataSet set3 = new ScatterDataSet(middleValues, "");
            set3.setDrawValues(false);
            set3.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
            set3.setColor(Color.parseColor("#2CA3FF"), 178);
            set3.setScatterShapeSize(circleRadis);
            dataSets.add(set3);
        }

        if(lowValues.size() > 0) {
            ScatterDataSet set2 = new ScatterDataSet(lowValues, "");
            set2.setDrawValues(false);
            set2.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
            set2.setColor(Color.parseColor("#2CA3FF"), 178);
            set2.setScatterShapeSize(circleRadis);
            dataSets.add(set2);
        }

        if(dataSets.size() <= 0) {
            chart.clear();
            chart.invalidate();
            return;
        }

        ScatterData data = new ScatterData(dataSets);
        chart.setData(data);

        XAxis xAxis = chart.getXAxis();
        // The axis range is decided from the last sample's timestamp, raised to at least 60.
        long lastTimeStamp = stepInfos.get(stepInfos.size() - 1).getTimeStamp();
        if (lastTimeStamp < 60) {
            lastTimeStamp = 60;
        }

        // Under 360 s the axis is pinned to 0–7 with 7 evenly spaced labels forced; otherwise the
        // maximum follows the data.
        if (lastTimeStamp < 60 * 6) {
            xAxis.setLabelCount(7, true); //强制显示7个标签
            xAxis.setAxisMaximum(7);
        } else {
            xAxis.resetAxisMaximum();
        }

        //步频过低时固定左Y轴的范围
        if (maxFrequency <= 10) {
            // e.g. a run whose highest cadence is 8 still gets a 0–180 axis rather than one scaled
            // to 8.
            chart.getAxisLeft().setAxisMaximum(180);
        } else {
            chart.getAxisLeft().resetAxisMaximum();
        }

        //自定义x轴显示
        chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // A previousX near zero (the first call ever, or the call right after the zero
                // label) marks this value as the first step, stored in firstX.
                if(previousX - 0f < 0.01){
                    firstX = value;
                }
                previousX = value;
                // Zero and anything below 0.01 get no label.
                if(value - 0f < 0.01) {
                    return ""; //x轴0点不显示
                }
                // Trace with labels 0, 2, 4, 6, 8 and maximum 8: 0 gives "" and firstX stays 0; 2
                // sets firstX to 2, and 8 - 2 = 6 gives "2"; 8 gives 8 - 8 = 0 < 2, so "8min".
                if(axis.getAxisMaximum() - value < firstX) {
                    return (int)value + "min";
                }
                // Labels are cut to whole numbers; e.g. 3.5 gives "3".
                return String.valueOf((int)value);
            }
        });
        chart.invalidate();
    }

    /**
     * Display width in pixels, used here only to size the chart; subclasses may override it.
     */
    protected int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }
}
