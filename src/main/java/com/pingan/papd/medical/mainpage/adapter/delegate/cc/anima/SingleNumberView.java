/*
 * Column of stacked TextViews for one character, configured by chained setters and then build().
 * With from-count n, build adds n+1 rows of height itemHeight. Row 0 holds the plain text when n
 * is zero; otherwise the rows count up to targetNum, wrapping values below zero by adding 10.
 * Subclasses set targetNum and animate the column by scrolling it with scroller; this base class
 * never scrolls.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.cc.anima;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * Number animation view
 * <p>
 */
public class SingleNumberView extends LinearLayout {
    /**
     * Row height shared by all instances; set once to 21dp on the first init and used by
     * subclasses to size the scroll.
     */
    protected static int itemHeight = 0;

    protected String text = "";
    protected int textColor = Color.BLACK;
    protected int textSize = 14;
    protected int duration;
    protected int fromCount;

    protected Context context;
    /**
     * Final digit of the column; it stays 0 here and is set only by the scrolling subclass.
     */
    protected int targetNum;
    protected Scroller scroller;
    /**
     * Notified only by the scrolling subclass, when runScroll actually starts an animation.
     */
    protected OnAnimationChangeListener listener;

    private boolean bold;

    public SingleNumberView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public SingleNumberView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleNumberView setText(String text) {
        return setTextWithFromCount(text, 0);
    }

    /**
     * fromCount表示从第几次绘制开始
     *
     * @param text      要显示的文字
     * @param fromCount 从第几次绘制显示（第一次显示，在动画内部完成）
     * @return this
     */
    public SingleNumberView setTextWithFromCount(String text, int fromCount) {
        this.text = text;
        // The from-count is capped at 9, so a column holds at most 10 rows.
        this.fromCount = fromCount > 9 ? 9 : fromCount;
        Log.e("SingleNumberView", "setText=%%%%%%%===" + text + ",fc=" + fromCount);
        return this;
    }

    public SingleNumberView setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public SingleNumberView setTextSize(int textSize) {
        this.textSize = textSize;
        Log.e("SingleNumberView", "setTextSizetext=" + textSize);

        return this;
    }

    public SingleNumberView setTextBold(boolean bold) {
        this.bold = bold;
        Log.e("SingleNumberView", "setTextBold=" + bold);
        return this;
    }

    public SingleNumberView setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Must come after the setters, because rows are created here from the values set at that
     * point; calling it a second time appends another set of rows.
     */
    public SingleNumberView build() {
        addChildViews();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.e("SingleNumberView", "onMeasure---container heighw=" + this.getMeasuredHeight());
    }

    private void init() {
        if (itemHeight == 0) {
            itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    21, context.getResources().getDisplayMetrics());
        }

        setOrientation(VERTICAL);
        setPadding(0, 0, 0, 0);
        scroller = new Scroller(getContext(), new LinearInterpolator());
    }

    /**
     * 添加子视图
     */
    protected void addChildViews() {
        // A negative from-count makes no rows at all, since the loop runs fromCount + 1 times.
        int cycle = fromCount + 1;
        for (int i = 0; i < cycle; i++) {
            TextView childItem = createItemView(i);
            addView(childItem);
        }
    }

    /**
     * 生成子view
     *
     * @return child view
     */
    protected TextView createItemView(int i) {
        String drawText = getItemText(i);

        TextView textView = new TextView(getContext());
        textView.setTextSize(textSize);
        textView.setTextColor(textColor);
        textView.setMaxLines(1);
        if (bold) {
            textView.setTypeface(null, Typeface.BOLD);
        }
        textView.setGravity(Gravity.CENTER);
        textView.setText(drawText);

        // Every row has the same fixed height, so scrolling by one itemHeight moves exactly one
        // row.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
        textView.setLayoutParams(params);
        Log.e("SingleNumberView", "createChildItemView--00-text=" + text + ",item=" + drawText + ",index=" + i + ",fc="
                + fromCount);

        return textView;
    }

    /**
     * 根据绘制次数获取需要绘制的文本
     *
     * @return 绘制文本
     */
    protected String getItemText(int cycle) {
        if (fromCount == 0 && cycle == 0) {
            return text;
        } else {
            // Example: targetNum 2 with fromCount 6 gives -4, -3 and so on up to 2 for rows 0 to
            // 6, which show as 6, 7, 8, 9, 0, 1, 2 after the wrap. Because fromCount is at most 9,
            // the sum is never below -9 and one wrap is enough.
            int txt = targetNum - fromCount + cycle;
            if (targetNum == 1) {
                Log.e("SingleNumberView", "getDrawText--00-text=" + txt + ",targetNum=" + targetNum + ",index=" + cycle
                        + ",fromCount=" + fromCount);
            }
            if (txt < 0) {
                txt = txt + 10;
            }
            if (targetNum == 1) {
                Log.e("SingleNumberView", "getDrawText---text=" + txt + ",targetNum=" + targetNum);
            }
            return String.valueOf(txt);
        }
    }

    public void setOnAnimationChangeListener(OnAnimationChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing here; SingleScrollNumberView overrides it to start the scroll.
     */
    public void runScroll() {
    }

    public interface OnAnimationChangeListener {
        void onAnimationStart();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consumes every touch event without passing it on, so neither this view nor its rows
        // react to touches.
        return true;
    }
}
