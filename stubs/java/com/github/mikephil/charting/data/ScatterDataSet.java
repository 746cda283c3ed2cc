// Stand-in for the MPAndroidChart chart library (not on Maven Central): plain drawing of what the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.ArrayList;
import java.util.List;

public class ScatterDataSet implements IScatterDataSet {
    private final List<Entry> entries;
    private final String label;
    private boolean drawValues = true;
    private ScatterChart.ScatterShape shape = ScatterChart.ScatterShape.SQUARE;
    /**
     * This default differs from MPAndroidChart's data set colour, which is rgb(140, 234, 255).
     */
    private int color = 0xFF2CA3FF;
    private float shapeSize = 15f;

    public ScatterDataSet(List<Entry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<>();
        this.label = label;
    }

    /** Draws the values beside the dots or not. */
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setScatterShape(ScatterChart.ScatterShape shape) {
        this.shape = shape;
    }

    public void setColor(int color, int alpha) {
        this.color = (color & 0x00FFFFFF) | (alpha << 24);
    }

    /** Dot size in pixels. */
    public void setScatterShapeSize(float size) {
        shapeSize = size;
    }

    @Override
    public List<Entry> getEntries() {
        return entries;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public float getScatterShapeSize() {
        return shapeSize;
    }
}
