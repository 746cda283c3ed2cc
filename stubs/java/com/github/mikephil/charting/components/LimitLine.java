// Stand-in for the MPAndroidChart chart library (not on Maven Central): plain drawing of what the app calls.
package com.github.mikephil.charting.components;

/** A horizontal line at a value of a y axis. */
public class LimitLine extends ComponentBase {
    private final float limit;
    private final String label;
    private int lineColor = 0xFFED5B5B;
    private float lineWidth = 2f;
    private float dashLength;
    private float dashSpace;
    private float dashPhase;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    /** The line's colour. */
    public void setLineColor(int color) {
        lineColor = color;
    }

    /** The line's width in dp. */
    public void setLineWidth(float width) {
        // The width is stored as given, while MPAndroidChart clamps it to 0.2 .. 12 dp and
        // converts it to pixels.
        lineWidth = width;
    }

    /** Draws the line dashed: dash length, gap, phase (pixels). */
    public void enableDashedLine(float length, float space, float phase) {
        dashLength = length;
        dashSpace = space;
        dashPhase = phase;
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    public int getLineColor() {
        return lineColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public android.graphics.DashPathEffect getDashPathEffect() {
        return dashLength > 0 ? new android.graphics.DashPathEffect(new float[]{dashLength, dashSpace}, dashPhase) : null;
    }
}
