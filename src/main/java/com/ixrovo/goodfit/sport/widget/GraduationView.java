/*
 * Draws a horizontally scrollable ruler of ticks and labels and lets the user drag or fling it to
 * pick the value under the view's centre. An IStep supplies the range, the increment, the skipped
 * values, which ticks are big, and the label text. onMeasure walks that range and fills parallel
 * arrays of values, pixel x positions and labels, plus the scroll range. On release, onTouchEvent
 * flings or settles the scroll so that a tick lands at the centre, with snapToValue choosing the
 * nearest tick and setting selectedValue. draw renders the ticks and reports the tick near the
 * centre through onValueScrolled, and the release path posts onValueSelected.
 */
package com.ixrovo.goodfit.sport.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

public class GraduationView extends View {
    /**
     * getNextValue's result is added to the current value as an increment, so it must be positive
     * for the measuring loop to end. A skipped value gets no tick but still takes up one slot of
     * spacing.
     */
    public interface IStep {
        boolean isBigTick(float value);

        boolean isSkipped(float value);

        String formatLabel(float snappedValue);

        float getMaxValue();

        float getNextValue(float value);

        float getMinValue();
    }

    /**
     * onValueScrolled is called from draw on every frame while a tick sits near the centre;
     * onValueSelected is posted through the handler after a touch is released.
     */
    public interface IValueCallback {
        void onValueSelected(float value);

        void onValueScrolled(float value);
    }


    Paint textPaint;
    Paint selectedTextPaint;
    Paint smallLinePaint;
    Paint bigLinePaint;

    int lineWidth;
    int bigLineHeight;
    int smallLineHeight;
    int labelSpacing;
    int itemSpacing;

    IStep step;

    /**
     * Value of the tick last snapped to the centre. Dragging sets it to Float.MIN_VALUE, the
     * smallest positive float, so labels are drawn unhighlighted unless a value equals it.
     */
    float selectedValue;

    /**
     * Parallel arrays with one entry per non-skipped value, in increasing x order, rebuilt on
     * every measure pass; the binary search in snapToValue relies on pixelPositions being sorted.
     */
    float[] positions;
    int[] pixelPositions;
    String[] labels;
    /**
     * Pixel distance from the first tick to the last, which is also the largest scrollX allowed,
     * since scrollX 0 puts the first tick at the centre.
     */
    int scrollWidth;
    Scroller scroller;
    VelocityTracker velocityTracker;
    ViewConfiguration viewConfiguration;
    IValueCallback callback;
    Handler handler;

    public GraduationView(Context context) {
        this(context, null);
    }

    public GraduationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        viewConfiguration = ViewConfiguration.get(context);
        handler = new Handler();
        textPaint = new Paint();
        selectedTextPaint = new Paint();
        smallLinePaint = new Paint();
        bigLinePaint = new Paint();
    }

    public void setLitterLineColor(int color) {
        smallLinePaint.setColor(color);
    }

    public void setLitterLineHeight(int height) {
        smallLineHeight = height;
        requestLayout();
    }

    public void setBigLineColor(int color) {
        bigLinePaint.setColor(color);
    }

    public void setLineWidth(int width) {
        lineWidth = width;
        // Re-measuring is needed because lineWidth is part of the tick pitch that onMeasure uses
        // to place ticks.
        requestLayout();
    }

    public void setBigLineHeight(int height) {
        bigLineHeight = height;
        requestLayout();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setSelectedTextCOlor(int color) {
        selectedTextPaint.setColor(color);
    }

    /**
     * Both paints get the same size, so a highlighted label is as wide as a normal one. Re-layout
     * is needed because text height sets the measured height.
     */
    public void setTextSize(int size) {
        textPaint.setTextSize(size);
        selectedTextPaint.setTextSize(size);
        requestLayout();
    }

    /**
     * Reuses one tracker within a gesture, clearing it at each touch down; recycleVelocityTracker
     * releases it when the gesture ends.
     */
    private void obtainVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        if (mode == MeasureSpec.UNSPECIFIED) {
            // An unbounded width would give a useless centre offset, so it is capped at the
            // display width as an AT_MOST value.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    getResources().getDisplayMetrics().widthPixels, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Unless the height is exact, it becomes padding plus labelSpacing, the big tick length
        // and the font's full line height, which is the space draw uses for a big tick and the
        // label below it.
        mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            Paint paint = textPaint;
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float height = getPaddingTop() + getPaddingBottom() +
                    labelSpacing + bigLineHeight + (fontMetrics.bottom - fontMetrics.top);
            setMeasuredDimension(getMeasuredWidth(), (int) height);
        }
        // Without an IStep no ticks exist, so pixelPositions stays null and both draw and
        // snapToValue do nothing.
        if (step == null) {
            return;
        }
        float cur = step.getMinValue();
        float x = getMeasuredWidth()/2;
        List<Pair<Float, Float>> positions = new LinkedList<>();
        while (cur <= step.getMaxValue()) {
            if (!step.isSkipped(cur)) {
                positions.add(Pair.create(cur, x));
            }
            cur += step.getNextValue(cur);
            // Every value advances x by one pitch, skipped or not, so skipped values leave gaps.
            // Example: itemSpacing 20 and lineWidth 4 give a pitch of 22; on a 1080-pixel view,
            // values 0 to 100 in steps of 1 put ticks at 540, 562 and onward to 2740, so
            // scrollWidth is 2200.
            x += itemSpacing + lineWidth / 2f;
        }
        this.positions = new float[positions.size()];
        this.pixelPositions = new int[positions.size()];
        this.labels = new String[positions.size()];
        for(int i = 0; i < positions.size(); i++) {
            Pair<Float, Float> next = positions.get(i);
            this.positions[i] = next.first;
            this.pixelPositions[i] = (int)next.second.floatValue();
            this.labels[i] = step.formatLabel(this.positions[i]);
        }
        scrollWidth = pixelPositions[pixelPositions.length-1] - pixelPositions[0];
    }

    @Override
    public boolean isHorizontalScrollBarEnabled() {
        return super.isHorizontalScrollBarEnabled();
    }

    /**
     * Reports scrolling as possible only between 0 and scrollWidth, for callers such as scrolling
     * parents that ask before intercepting a drag.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (direction < 0) {
            return getScrollX() > 0;
        }
        return getScrollX() < getMaxScrollWidth();
    }

    private int getMaxScrollWidth() {
        return scrollWidth;
    }

    /**
     * Advances a running fling on each frame and keeps requesting redraws until the Scroller
     * finishes.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float scrollDx;
        int action = event.getAction();
        float x = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                obtainVelocityTracker();
                velocityTracker.addMovement(event);
                // A touch down stops any fling in progress, so the ruler stays where the finger
                // caught it.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                selectedValue = Float.MIN_VALUE;

                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                // Moving the finger right makes scrollDx negative and lowers scrollX, so the ticks
                // follow the finger. The drag itself is not clamped; on release, scrollX is
                // brought back into range.
                scrollDx = lastTouchX - x;
                lastTouchX = x;
                scrollBy((int) scrollDx, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.addMovement(event);
                // Velocity is measured in pixels per second (units of 1000 ms) and capped at the
                // platform's maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, viewConfiguration.getScaledMaximumFlingVelocity());
                float initialVelocity = velocityTracker.getXVelocity();
                int maxScrollWidth = getMaxScrollWidth();
                if (Math.abs(initialVelocity) > viewConfiguration.getScaledMinimumFlingVelocity()) {
                    // Velocity is negated because a swipe to the left is negative yet must raise
                    // scrollX. The fling is bounded to 0..scrollWidth, and its end point is then
                    // moved to the nearest tick so that it settles on one.
                    scroller.fling(getScrollX(), 0, (int) -initialVelocity, 0, 0, maxScrollWidth, 0, 0);
                    int finalX = (int) snapToValue(scroller.getFinalX());
                    scroller.setFinalX(finalX);
                } else if(getScrollX() < 0) {
                    scrollTo(0, 0);
                    if (positions != null) {
                        selectedValue = positions[0];
                    }
                } else if (getScrollX() >= maxScrollWidth) {
                    scrollTo(maxScrollWidth, 0);
                    if (positions != null) {
                        selectedValue = positions[positions.length-1];
                    }
                } else {
                    scrollTo((int)snapToValue(getScrollX()), 0);
                }
                // Posting lets the listener run after this event is handled. It reports
                // selectedValue as snapping left it; for a fling that is the target tick, known
                // before the fling ends.
                handler.post(() -> {
                    if (callback != null) {
                        callback.onValueSelected(selectedValue);
                    }
                });

                invalidate();
                recycleVelocityTracker();
                break;
        }
        return true;
    }

    /**
     * Takes a scroll offset, finds the tick nearest the view centre by binary search, stores its
     * value in selectedValue and returns the offset that centres it. Example: width 1080, ticks at
     * 540, 562, 584, f 30 gives centre x 570. mid 1 holds 562, which is below 570, so low becomes
     * 1. high minus low is then 1, and 562 is 8 away against 14 for 584, so the method returns 22
     * and selects positions[1]. Equal distances pick the lower tick.
     */
    private float snapToValue(float f) {
        if (pixelPositions != null) {
            float x = f + getMeasuredWidth() / 2f;
            // An exact hit on the last tick, or a centre x of 0, returns f unchanged after setting
            // the end value.
            if (x == pixelPositions[pixelPositions.length-1]) {
                selectedValue = positions[pixelPositions.length-1];
                return x - (getMeasuredWidth()/2f);
            }
            if (x == 0) {
                selectedValue = positions[0];
                return x - (getMeasuredWidth()/2f);
            }
            int low = 0;
            int high = pixelPositions.length-1;

            while (true) {
                int mid = (low+high) / 2;
                if (pixelPositions[mid] == x) {
                    selectedValue = positions[mid];
                    return x - (getMeasuredWidth()/2f);
                }

                if (high - low <= 1) {
                    if (Math.abs(pixelPositions[high] - x) < Math.abs(pixelPositions[low] - x)) {
                        selectedValue = positions[high];
                        return pixelPositions[high] - (getMeasuredWidth()/2f);
                    } else {
                        selectedValue = positions[low];
                        return pixelPositions[low] - (getMeasuredWidth()/2f);
                    }
                }
                if (pixelPositions[mid] > x) {
                    high = mid;
                } else if(pixelPositions[mid] < x) {
                    low = mid;
                }
            }
        }
        // With no ticks built yet, the offset is returned unsnapped and selectedValue is left as
        // it was.
        return f;
    }

    private float lastTouchX;
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (pixelPositions == null) {
            return;
        }
        int count = pixelPositions.length;
        int startY = getPaddingTop();
        for(int i = 0; i < count; i++) {
            float value = positions[i];
            // Only big ticks get a label, drawn with selectedTextPaint when its value equals
            // selectedValue exactly.
            boolean isBigTick = step.isBigTick(value);
            Paint paint = textPaint;
            Paint linePaint;
            int lineHeight;
            float x = pixelPositions[i];
            if (isBigTick) {
                linePaint = bigLinePaint;
                lineHeight = bigLineHeight;
                if (selectedValue == value) {
                    paint = selectedTextPaint;
                }

                String label = step.formatLabel(value);
                Rect rect = new Rect();
                paint.getTextBounds(label, 0, label.length(), rect);

                Paint.FontMetrics textFontMetrics = paint.getFontMetrics();
                // ascent is negative, so subtracting descent + ascent + leading pushes the
                // baseline down by about the glyph height. This places the label's top roughly
                // lineHeight + labelSpacing below the top padding, under its tick.
                float baseline = startY - (textFontMetrics.descent + textFontMetrics.ascent + textFontMetrics.leading) + lineHeight + labelSpacing;
                // Centred on the tick using the width of the measured text bounds.
                canvas.drawText(step.formatLabel(value),
                        x - rect.width()/2f,
                        baseline, paint);
            } else {
                linePaint = smallLinePaint;
                lineHeight = smallLineHeight;
            }
            // A tick within half of lineWidth + itemSpacing of the centre counts as under the
            // centre. This check runs on every draw, including each fling frame, so the callback
            // can fire repeatedly for the same value.
            if (Math.abs((getScrollX()+ (getMeasuredWidth() / 2f)) - x) < (lineWidth+itemSpacing)/2f) {
                if (callback != null) {
                    callback.onValueScrolled(value);
                }
            }
            canvas.drawLine(x, startY, x, startY + lineHeight, linePaint);
        }
    }

    /**
     * requestLayout makes onMeasure rebuild the tick arrays for the new range.
     */
    public void setStep(IStep step) {
        this.step = step;
        requestLayout();
    }

    public void setCallback(IValueCallback callback) {
        this.callback = callback;
    }
}
