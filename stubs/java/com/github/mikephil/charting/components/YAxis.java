// Stand-in for the MPAndroidChart chart library (not on Maven Central): plain drawing of what the app calls; the short names are the ones the app calls.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private float spaceTop = 10f;
    private float spaceBottom = 10f;

    /** Space above the highest value, in percent of the range (when the maximum is not fixed). */
    public void d(float percent) {
        spaceTop = percent;
    }

    /** Space below the lowest value, in percent of the range (when the minimum is not fixed). */
    public void c(float percent) {
        spaceBottom = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }

    public float getSpaceBottom() {
        return spaceBottom;
    }
}
