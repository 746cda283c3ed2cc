// Stand-in for the MPAndroidChart chart library (not on Maven Central): plain drawing of what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/** Lines through the data points, scaled to the axes, with the axes' limit lines. */
public class LineChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] offsets = new float[4];
    private LineData data;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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

    /** Fixed margins (left, top, right, bottom, pixels) around the drawing area. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsets[0] = left;
        offsets[1] = top;
        offsets[2] = right;
        offsets[3] = bottom;
    }

    /**
     * This setter and the four below do nothing here, so this chart never answers touch, drag or
     * zoom, while MPAndroidChart's LineChart handles those gestures when they are enabled.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Works the axes' ranges out again from the data (after the data or axes changed). */
    public void notifyDataSetChanged() {
        if (data == null) {
            return;
        }
        float minX = 0, maxX = 0, minY = 0, maxY = 0;
        boolean first = true;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                minX = first ? e.getX() : Math.min(minX, e.getX());
                maxX = first ? e.getX() : Math.max(maxX, e.getX());
                minY = first ? e.getY() : Math.min(minY, e.getY());
                maxY = first ? e.getY() : Math.max(maxY, e.getY());
                first = false;
            }
        }
        xAxis.calculate(minX, maxX);
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            float span = maxY - minY;
            axis.calculate(minY - span * axis.getSpaceBottom() / 100f, maxY + span * axis.getSpaceTop() / 100f);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only limit lines, data lines, fills and value labels are drawn here; MPAndroidChart also
        // draws axis labels, grid lines, the legend, the description and circles at the points.
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float left = offsets[0], top = offsets[1];
        float w = getWidth() - left - offsets[2];
        float h = getHeight() - top - offsets[3];
        if (data == null || w <= 0 || h <= 0) {
            return;
        }
        float minX = xAxis.getAxisMinimum(), spanX = Math.max(1e-3f, xAxis.getAxisMaximum() - minX);
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            float minY = axis.getAxisMinimum(), spanY = Math.max(1e-3f, axis.getAxisMaximum() - minY);
            for (LimitLine line : axis.getLimitLines()) {
                float y = top + h - (line.getLimit() - minY) / spanY * h;
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(line.getLineColor());
                paint.setStrokeWidth(line.getLineWidth() * density);
                paint.setPathEffect(line.getDashPathEffect());
                canvas.drawLine(left, y, left + w, y, paint);
                paint.setPathEffect(null);
            }
        }
        for (LineDataSet set : data.getDataSets()) {
            YAxis axis = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? axisRight : axisLeft;
            float minY = axis.getAxisMinimum(), spanY = Math.max(1e-3f, axis.getAxisMaximum() - minY);
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) {
                continue;
            }
            Path line = new Path();
            float px = 0, py = 0;
            for (int i = 0; i < entries.size(); i++) {
                float x = left + (entries.get(i).getX() - minX) / spanX * w;
                float y = top + h - (entries.get(i).getY() - minY) / spanY * h;
                if (i == 0) {
                    line.moveTo(x, y);
                } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    float dx = (x - px) * set.getCubicIntensity();
                    line.cubicTo(px + dx, py, x - dx, y, x, y);
                } else {
                    line.lineTo(x, y);
                }
                px = x;
                py = y;
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                // The fill always runs down to the bottom edge of the drawing area here, while
                // MPAndroidChart's default fill formatter can stop at the zero line when the data
                // crosses it.
                fill.lineTo(px, top + h);
                fill.lineTo(left + (entries.get(0).getX() - minX) / spanX * w, top + h);
                fill.close();
                canvas.save();
                canvas.clipPath(fill);
                if (set.getFillDrawable() != null) {
                    set.getFillDrawable().setBounds((int) left, (int) top, (int) (left + w), (int) (top + h));
                    set.getFillDrawable().draw(canvas);
                } else {
                    canvas.drawColor((set.getFillAlpha() << 24) | (set.getFillColor() & 0xFFFFFF));
                }
                canvas.restore();
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(line, paint);
            if (set.isDrawValuesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.DKGRAY);
                paint.setTextSize(10 * density);
                for (Entry e : entries) {
                    // Values are printed with String.valueOf, so 12 shows as 12.0, while
                    // MPAndroidChart formats them through a value formatter.
                    canvas.drawText(String.valueOf(e.getY()), left + (e.getX() - minX) / spanX * w,
                            top + h - (e.getY() - minY) / spanY * h - 4 * density, paint);
                }
            }
        }
    }
}
