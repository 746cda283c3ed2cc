/*
 * Lays children out left to right in at most two rows and drops any child that would need a third.
 * onMeasure must run first: measureWidth measures every child unconstrained, measureHeight reuses
 * those widths to choose one or two rows, and onLayout places the children from their measured
 * sizes. Spacing comes from the view's styled attributes. getShowNum reports how many children the
 * last layout actually placed.
 */
package com.pingan.papd.hmp.mv;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.iwear.R;

/**
 * 自动换行显示的Layout
 */

public class AutoLineWrapLayout extends ViewGroup {

    private int verticalSpacing = 0;
    private int horizontalSpacing = 0;
    private int showNum = 0;

    public AutoLineWrapLayout(Context context) {
        this(context, null, 0);
    }

    public AutoLineWrapLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLineWrapLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutoLineWrapLayout);
        // Indices 0 and 1 follow the order of attributes in the AutoLineWrapLayout styleable, and
        // both default to 0 px.
        horizontalSpacing = ta.getDimensionPixelSize(0, 0);
        verticalSpacing = ta.getDimensionPixelSize(1, 0);
        ta.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 最多显示两行
        int count = getChildCount();
        // Rows are filled against the measured width, not against the r - l bounds passed in.
        int parentWidth = getMeasuredWidth();
        int totalWidth = 0;
        int left = 0;
        int top = 0;
        // 第二行已占用的宽度
        int prevTotalWidth = 0;
        // Reset on each pass so the count reflects only this layout.
        showNum = 0;
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            totalWidth += width;
            // totalWidth only grows, so once a child overflows row one, every later child goes to
            // row two, even a narrower one that would have fit.
            if (totalWidth <= parentWidth) {
                // totalWidth already includes this child, so subtracting its width gives its
                // start, just after the previous child plus spacing.
                left = totalWidth - width;
                totalWidth += horizontalSpacing;
                top = 0;
            } else {
                // Example with width 300, children 100 wide and spacing 10: the first two sit at 0
                // and 110, the third starts row two at 0, the fourth sits at 110, and the fifth
                // would reach 320, so the loop stops with showNum 4.
                if (prevTotalWidth + width > parentWidth) {
                    // 触发这个逻辑的时候，表明要显示第三行了，就不显示
                    break;
                } else {
                    // This works out to prevTotalWidth, the space row two has used so far.
                    left = prevTotalWidth + width - width;
                    // Row two's top is this child's own height plus spacing, so children are
                    // expected to share one height.
                    top = height + verticalSpacing;
                    prevTotalWidth = prevTotalWidth + width + horizontalSpacing;
                }
            }
            int right = left + width;
            int bottom = top + height;
            showNum++;
            child.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 先测量宽度
        int width = measureWidth(widthMeasureSpec);
        // Width is resolved first so that children are already measured when the height step reads
        // their widths.
        int height = measureHeight(heightMeasureSpec, width);
        this.setMeasuredDimension(width, height);
    }

    /**
     * 非EXACTLY模式下按所有子View宽度与间距之和计算宽度
     */
    private int measureWidth(int widthMeasureSpec) {
        int width;

        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                // Children are still measured, with a zero UNSPECIFIED spec, so that layout and
                // height have their sizes.
                width = specSize;
                for (int i = 0; i < getChildCount(); ++i) {
                    getChildAt(i).measure(0, 0);
                }
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                int count = getChildCount();
                if (count == 0) {
                    width = 0;
                    break;
                }
                int totalWidth = 0;
                for (int i = 0; i < count; ++i) {
                    View child = getChildAt(i);
                    child.measure(0, 0);
                    totalWidth += child.getMeasuredWidth();
                }

                // Example: three children 80 px wide with 10 px spacing need 80*3 + 10*2 = 260 px.
                totalWidth += horizontalSpacing * (count - 1);
                // resolveSize caps the sum at the spec size under AT_MOST and keeps it as is under
                // UNSPECIFIED.
                width = resolveSize(totalWidth, widthMeasureSpec);

                if (specMode == MeasureSpec.AT_MOST) {
                    width = Math.min(width, specSize);
                }

                break;
            default:
                width = 0;
                break;
        }
        return width;
    }

    /**
     * 动态判断childview高度是否需要取自多行高度
     */
    private int measureHeight(int heightMeasureSpec, int parentWidth) {
        int height = 0;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                height = specSize;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                int count = getChildCount();
                if (count == 0) {
                    height = 0;
                    break;
                }
                int totalWidth = 0;
                for (int i = 0; i < count; ++i) {
                    View child = getChildAt(i);
                    // Relies on measured widths from measureWidth.
                    totalWidth += child.getMeasuredWidth();
                }
                totalWidth += horizontalSpacing * (count - 1);
                // Row height comes from the first child only.
                height = getChildAt(0).getMeasuredHeight();
                // If all children in one row would be wider than the resolved width, two rows are
                // reported: 2 × height + verticalSpacing. This holds even when some children would
                // spill into a third row that layout drops.
                if (totalWidth > parentWidth) {
                    // 这里简化处理成固定两行
                    height *= 2;
                    height += verticalSpacing;
                }
                height = resolveSize(height, heightMeasureSpec);
                if (specMode == MeasureSpec.AT_MOST) {
                    height = Math.min(height, specSize);
                }

                break;
            default:
                height = 0;
                break;
        }

        return height;
    }

    /**
     * Count from the most recent onLayout; it is 0 before the first layout.
     */
    public int getShowNum() {
        return showNum;
    }
}
