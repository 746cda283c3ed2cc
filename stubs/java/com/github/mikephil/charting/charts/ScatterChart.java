// Stand-in for the MPAndroidChart chart library (not on Maven Central): plain drawing of what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

public class ScatterChart extends View {
    public enum ScatterShape { SQUARE, CIRCLE, TRIANGLE, CROSS, X, CHEVRON_UP, CHEVRON_DOWN }

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScatterData data;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.BLACK;

    public ScatterChart(Context context) {
        super(context);
    }

    public ScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /**
     * This setter and the touch, drag and scale setters below have empty bodies, so these settings
     * are ignored here, while MPAndroidChart acts on them.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public ScatterData getData() {
        return data;
    }

    public void setData(ScatterData data) {
        // Null data throws at getDataSets here, unlike MPAndroidChart, which stores null and
        // returns. The axes also take the bare data range and ignore the YAxis top and bottom
        // space that MPAndroidChart adds.
        this.data = data;
        float minX = 0, maxX = 0, minY = 0, maxY = 0;
        boolean first = true;
        for (IScatterDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                minX = first ? e.getX() : Math.min(minX, e.getX());
                maxX = first ? e.getX() : Math.max(maxX, e.getX());
                minY = first ? e.getY() : Math.min(minY, e.getY());
                maxY = first ? e.getY() : Math.max(maxY, e.getY());
                first = false;
            }
        }
        xAxis.calculate(minX, maxX);
        axisLeft.calculate(minY, maxY);
        axisRight.calculate(minY, maxY);
        invalidate();
    }

    /** Drops the data; the no-data text shows. */
    public void clear() {
        data = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
        if (data == null) {
            paint.setColor(noDataTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float labelHeight = paint.getTextSize() * 1.5f;
        float w = getWidth();
        float h = getHeight() - labelHeight;
        float minX = xAxis.getAxisMinimum(), spanX = Math.max(1e-3f, xAxis.getAxisMaximum() - minX);
        float minY = axisLeft.getAxisMinimum(), spanY = Math.max(1e-3f, axisLeft.getAxisMaximum() - minY);
        for (IScatterDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            for (Entry e : set.getEntries()) {
                // Every dot is a filled circle whatever its ScatterShape, unlike MPAndroidChart,
                // which draws the chosen shape.
                canvas.drawCircle((e.getX() - minX) / spanX * w, h - (e.getY() - minY) / spanY * h, set.getScatterShapeSize() / 2f, paint);
            }
        }
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        int count = xAxis.getLabelCount();
        for (int i = 0; i < count; i++) {
            float value = minX + spanX * i / (count - 1);
            canvas.drawText(xAxis.getFormattedLabel(value), (value - minX) / spanX * w, getHeight() - paint.getTextSize() / 3, paint);
        }
    }
}
