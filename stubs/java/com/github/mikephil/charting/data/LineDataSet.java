// Stand-in for the MPAndroidChart chart library (not on Maven Central): plain drawing of what the app calls; the short names are the ones the app calls.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

/** The points of one line and how it is drawn. */
public class LineDataSet {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private final List<Entry> entries;
    private final String label;
    private Mode mode = Mode.LINEAR;
    private float cubicIntensity = 0.2f;
    private boolean drawFilled;
    private boolean drawCircles = true;
    private float lineWidth = 1f;
    private int color = 0xFF8CEAFF;
    private boolean drawValues = true;
    private int fillColor = 0xFF8CEAFF;
    private Drawable fillDrawable;
    private int fillAlpha = 85;
    private boolean highlightEnabled = true;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<>();
        this.label = label;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** Curve strength of the cubic mode (0.05 .. 1). */
    public void setCubicIntensity(float intensity) {
        cubicIntensity = Math.max(0.05f, Math.min(1f, intensity));
    }

    /** Fills the area below the line or not. */
    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    /** Draws a circle at each point or not. */
    public void setDrawCircles(boolean circles) {
        drawCircles = circles;
    }

    /** Line width in dp. */
    public void setLineWidth(float width) {
        // The width is stored as given, while MPAndroidChart clamps it to 0 .. 10 and converts it
        // to pixels.
        lineWidth = width;
    }

    /** The line's colour. */
    public void setColor(int color) {
        this.color = color;
    }

    /** Writes each value beside its point or not. */
    public void setDrawValues(boolean values) {
        drawValues = values;
    }

    /** Fills with this colour. */
    public void setFillColor(int color) {
        fillColor = color;
        fillDrawable = null;
    }

    /** Fills with this drawable. */
    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }

    /** Fill alpha, 0 .. 255. */
    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    /** Highlights a touched point or not. */
    public void d(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public Mode getMode() {
        return mode;
    }

    public float getCubicIntensity() {
        return cubicIntensity;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getColor() {
        return color;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public int getFillColor() {
        return fillColor;
    }

    public Drawable getFillDrawable() {
        return fillDrawable;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }
}
