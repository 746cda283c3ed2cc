/*
 * Configures a line chart as a non-interactive sparkline: touch, legend, description, x axis and
 * left axis are off, and the viewport has zero offsets. Public style fields hold the colours,
 * widths, fill type and y range. createDataSet, applyYAxisRange and addLimitLine read those fields
 * when called, so the setters must run before those calls to take effect. The y range and the
 * dashed midpoint limit line are applied only when both bounds are nonzero.
 */
package com.ixrovo.goodfit.plan.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public final class SuitChartView extends LineChart {
  public final int defaultFillColor;
  public final int defaultLineColor;
  public final int defaultFillStartColor;
  public final int defaultFillEndColor;
  public final float defaultLineWidth;
  public final int defaultLimitLineColor;
  /**
   * 0 fills with the solid fillColor; any other value, including the default 1, fills with a
   * vertical gradient from fillStartColor to fillEndColor.
   */
  public int fillColor;
  public float lineWidth;
  public int lineColor;
  public int fillType;
  public int fillStartColor;
  public int fillEndColor;
  public float limitLineWidth;
  public int limitLineColor;
  /**
   * Left at 0, it keeps applyYAxisRange and addLimitLine from doing anything.
   */
  public float yAxisMaxValue;
  public float yAxisMinValue;

  public SuitChartView(Context context) {
    // Mask 6 sets both bits, so the attribute set is null and the default style is 0.
    this(context, (AttributeSet) null, 0, 6);
  }

  public SuitChartView(Context context, AttributeSet attributeSet) {
    // Mask 4 keeps the given attributes and forces the default style to 0.
    this(context, attributeSet, 0, 4);
  }

  // bit 2 of mask selects a null attribute set, bit 4 a zero default style
  public SuitChartView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask) {
    this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
  }

  public SuitChartView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    context.getResources();
    defaultFillColor = 0xFFFF6F00;
    defaultLineColor = 0xFFFF6F00;
    defaultFillStartColor = 0xFFFF6F00;
    defaultFillEndColor = 0xFFFFF5EE;
    defaultLineWidth = 1F;
    defaultLimitLineColor = 0xFF979797;
    fillColor = defaultFillColor;
    lineWidth = defaultLineWidth;
    lineColor = defaultLineColor;
    fillType = 1;
    fillStartColor = defaultFillStartColor;
    fillEndColor = defaultFillEndColor;
    limitLineWidth = 1F;
    limitLineColor = defaultLimitLineColor;
    // Runs after every field is set, so the chart is styled as soon as it is constructed.
    applyChartStyle();
  }

  public final void applyYAxisRange(YAxis right) {
    // Both bounds must be nonzero. For example, a range of 0 to 100 is skipped entirely, leaving
    // the right axis to scale automatically.
    if (yAxisMaxValue != 0F && yAxisMinValue != 0F) {
      right.setAxisMaximum(yAxisMaxValue);
      right.setAxisMinimum(yAxisMinValue);
      right.d(0F);
      right.c(10F);
    }
  }

  public final LineDataSet createDataSet(List<Entry> entries) {
    LineDataSet dataSet = new LineDataSet(entries, "LineDataSet");
    // Smooths the line as cubic Bezier segments with intensity 0.2; circles and values are hidden
    // below, so only the line and fill are drawn.
    dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
    dataSet.setCubicIntensity(0.2F);
    dataSet.setDrawFilled(true);
    dataSet.setDrawCircles(false);
    dataSet.setLineWidth(lineWidth);
    dataSet.setColor(lineColor);
    dataSet.setDrawValues(false);
    if (fillType == 0) {
      dataSet.setFillColor(fillColor);
    } else {
      // A new gradient is built from the current start and end colours on each call.
      dataSet.setFillDrawable(getGradientBackground());
    }
    // Alpha 100 out of 255 makes the fill partly transparent, over both the solid colour and the
    // gradient.
    dataSet.setFillAlpha(100);
    dataSet.d(false);
    // Binds the data to the right axis, the one applyChartStyle leaves enabled and the one callers
    // pass to applyYAxisRange.
    dataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
    return dataSet;
  }

  public final void addLimitLine(AxisBase axis) {
    // Existing lines are removed first, so repeated calls never stack lines, and with no range set
    // the axis is left with none.
    axis.removeAllLimitLines();
    if (yAxisMaxValue != 0F && yAxisMinValue != 0F) {
      // Midpoint of the range. For example, max 120 and min 60 give 30 + 60 = 90.
      float average = (yAxisMaxValue - yAxisMinValue) / 2 + yAxisMinValue;
      LimitLine limitLine = new LimitLine(average, "");
      limitLine.setLineColor(limitLineColor);
      limitLine.setLineWidth(limitLineWidth);
      // Dash length and gap are both 2 dp in pixels, and the phase is 0.
      float padding = dpToPx(2F);
      limitLine.enableDashedLine(padding, padding, 0F);
      axis.addLimitLine(limitLine);
    }
  }

  public final void applyChartStyle() {

    setViewPortOffsets(0F, 0F, 0F, 0F);
    getDescription().setEnabled(false);
    setTouchEnabled(false);
    setDragEnabled(false);
    setScaleEnabled(false);
    setPinchZoom(false);
    setDrawGridBackground(false);

    XAxis xAxis = getXAxis();
    xAxis.setEnabled(false);
    xAxis.setDrawLabels(false);

    YAxis axisLeft = getAxisLeft();
    axisLeft.setEnabled(false);
    axisLeft.setDrawLabels(false);

    getLegend().setEnabled(false);

    YAxis axisRight = getAxisRight();
    // The right axis stays enabled, though it draws no line, grid or labels, because the data set
    // depends on it for scaling.
    axisRight.setEnabled(true);
    axisRight.setDrawAxisLine(false);
    axisRight.setDrawGridLines(false);
    axisRight.setDrawLabels(false);
  }

  private int dpToPx(float dp) {
    float density = getContext().getResources().getDisplayMetrics().density;
    // Rounds to the nearest pixel. For example, 2 dp at density 2.75 gives 5.5 + 0.5 = 6.0, so 6.
    return (int) (dp * density + 0.5F);
  }

  public final GradientDrawable getGradientBackground() {
    // The gradient runs from fillStartColor at the top to fillEndColor at the bottom.
    return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{fillStartColor, fillEndColor});
  }

  public final int getFillColor() {
    return fillColor;
  }

  public final void setFillColor(int value) {
    fillColor = value;
  }

  public final float getLineWith() {
    return lineWidth;
  }

  public final void setLineWith(float value) {
    lineWidth = value;
  }

  public final int getLineColor() {
    return lineColor;
  }

  public final void setLineColor(int value) {
    lineColor = value;
  }

  public final int getFillType() {
    return fillType;
  }

  public final void setFillType(int value) {
    fillType = value;
  }

  public final int getFillStartColor() {
    return fillStartColor;
  }

  public final void setFillStartColor(int value) {
    fillStartColor = value;
  }

  public final int getFillEndColor() {
    return fillEndColor;
  }

  public final void setFillEndColor(int value) {
    fillEndColor = value;
  }

  public final float getLimitLineWith() {
    return limitLineWidth;
  }

  public final void setLimitLineWith(float value) {
    limitLineWidth = value;
  }

  public final int getLimitLineColor() {
    return limitLineColor;
  }

  public final void setLimitLineColor(int value) {
    limitLineColor = value;
  }

  public final float getYAxisMaxValue() {
    return yAxisMaxValue;
  }

  public final void setYAxisMaxValue(float value) {
    yAxisMaxValue = value;
  }

  public final float getYAxisMinValue() {
    return yAxisMinValue;
  }

  public final void setYAxisMinValue(float value) {
    yAxisMinValue = value;
  }

}
