// Stand-in for the MPAndroidChart chart library (not on Maven Central): plain drawing of what the app calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private Float minimum;
    private Float maximum;
    private float dataMin;
    private float dataMax;
    private int labelCount = 6;
    private boolean drawGridLines = true;
    private IAxisValueFormatter valueFormatter;

    /** Fixes the axis minimum. */
    public void setAxisMinimum(float min) {
        minimum = min;
    }

    /** Fixes the axis maximum. */
    public void setAxisMaximum(float max) {
        maximum = max;
    }

    /** Lets the data set the axis maximum again. */
    public void resetAxisMaximum() {
        maximum = null;
    }

    /** The axis maximum in use. */
    public float getAxisMaximum() {
        return maximum != null ? maximum : dataMax;
    }

    public float getAxisMinimum() {
        return minimum != null ? minimum : dataMin;
    }

    /** Draws grid lines or not. */
    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private final java.util.List<LimitLine> limitLines = new java.util.ArrayList<>();

    /** Draws the axis line or not. */
    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    /** Draws the labels or not. */
    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    /** Adds a limit line. */
    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    /** Removes every limit line. */
    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public java.util.List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public void setLabelCount(int count, boolean force) {
        // Only the lower bound of 2 is applied and force is ignored, while MPAndroidChart also
        // caps the count at 25.
        labelCount = Math.max(2, count);
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public String getFormattedLabel(float value) {
        // With no formatter the value is cut to a whole number, unlike MPAndroidChart's default
        // formatter, which keeps decimals to suit the range.
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : String.valueOf((int) value);
    }

    public void calculate(float min, float max) {
        dataMin = min;
        dataMax = max;
    }
}
