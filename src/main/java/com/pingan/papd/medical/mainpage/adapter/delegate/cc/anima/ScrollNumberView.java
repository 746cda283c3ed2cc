/*
 * Shows a positive long as a horizontal row of character views with thousands separators, where
 * the lowest scrollCount digits can roll up to their value. setNumberText rebuilds every child,
 * walking the string from its last digit to its first and inserting each view at index 0 so the
 * row still reads left to right. scrollAll then starts each child's animation, so it acts only on
 * the children that setNumberText built. Text size, color, boldness, duration and scroll count are
 * read from layout attributes and handed to each child as it is built.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.cc.anima;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.ixrovo.iwear.R;

/**
 * 数字变动滚动控件
 * <p>
 */
public class ScrollNumberView extends LinearLayout {
    private long number;
    private int textSize;
    private int textColor;

    /**
     * Number of trailing digits that animate; the layout attribute overwrites this, with 3 as its
     * default.
     */
    private long scrollCount = 3;
    private int scrollDuration;
    private boolean bold = true;

    public ScrollNumberView(Context context) {
        this(context, null);
    }

    public ScrollNumberView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollNumberView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.scrollNumber);
        readAttributes(typedArray);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        typedArray.recycle();
    }

    public void setNumberText(long numberText) {
        // Passing the value already shown, zero or a negative value returns early and keeps the
        // current children unchanged.
        if (number == numberText) {
            return;
        }

        if (numberText <= 0) {
            return;
        }

        number = numberText;
        //数据整理
        String numberStr = numberText >= 0 ? String.valueOf(numberText) : "";
        int cycle = numberStr.length();
        // Scrolling digits get from-counts 6, 5, 4 and so on, from the last digit leftward, so
        // lower digits roll through more rows. For 1234567 with scrollCount 3, the digits 7, 6 and
        // 5 scroll with 6, 5 and 4; a comma is added just right of the digits at positions 3 and 6
        // counted from the end, and the row reads 1,234,567.
        int fromCount = 6;
        // 删除所有的子控件
        this.removeAllViews();

        // 加千分位符
        // 分割string,获取sub-string,逆序加控件
        //最后一位是起始加载位置
        int totalPos = -1;
        for (int i = cycle; i > 0; i--) {
            totalPos++;
            String number = numberStr.substring(i - 1, i);
            if (totalPos > 0) {
                if (totalPos % 3 == 0) {
                    // 加,号
                    addStaticNumber(",");
                }
            }
            if (totalPos < scrollCount) {
                // 需要滚动的
                addScrollNumber(number, fromCount--);
            } else {
                // 不滚动的
                addStaticNumber(number);
            }
        }
    }

    private void addStaticNumber(String number) {
        SingleNumberView view = new SingleNoScrollNumberView(getContext())
                .setTextColor(textColor)
                .setTextSize(textSize)
                .setTextBold(bold)
                .setText(number)
                .build();
        Log.e("ScrollNumberView", "addTagNumber------>" + number);
        addView(view, 0);
    }

    private void addScrollNumber(String text, int fc) {
        SingleNumberView view = new SingleScrollNumberView(getContext())
                .setTextColor(textColor)
                .setTextSize(textSize)
                .setTextBold(bold)
                .setDuration(scrollDuration)
                .setTextWithFromCount(text, fc)
                .build();
        addView(view, 0);
    }

    public void scrollAll() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Every child built here is a SingleNumberView, separators included; on the static
            // ones runScroll does nothing.
            SingleNumberView childItem = (SingleNumberView) getChildAt(i);
            childItem.runScroll();
        }
    }

    // 按 scrollNumber 样式中的下标读取属性
    private void readAttributes(TypedArray array) {
        try {
            textColor = array.getColor(4, Color.BLACK);
            textSize = array.getInt(6, 14);
            scrollDuration = array.getInt(3, 1500);
            bold = array.getBoolean(0, true);
            scrollCount = array.getInt(1, 3);
        } catch (Throwable e) {
        }
    }
}
