/*
 * Custom view that draws evenly spaced short vertical ticks near its bottom edge, splitting its
 * width into blockNum blocks. onMeasure caches the measured size for onDraw to use, and
 * setBlockNum changes the count and asks for a redraw.
 */
package com.ixrovo.goodfit.run.runningmain.tips;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ixrovo.support.util.DisplayUtil;

public class SelfbarBgView extends View {
    /**
     * Both sizes are cached in onMeasure and read in onDraw.
     */
    int measuredWidth;
    int measuredHeight;

    private Paint paint;


    /**
     * A value of 1 or less draws no lines; N blocks draw N-1 dividers.
     */
    private int blockNum = 1;//区块数量

    Context context;

    public SelfbarBgView(Context context) {
        super(context);
        this.context = context;
        initPaint();

    }

    public SelfbarBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A 2dp stroke, converted to pixels through the stored context.
        paint.setStrokeWidth(toPx(2));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF2D2541);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    public void setBlockNum(int blockNum) {
        this.blockNum = blockNum;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(0, measuredHeight);//将position移到底部
        // 绘制区块之间的分隔线
        canvas.save();
        if (blockNum > 1) {
            // Integer division happens before the float cast and drops the remainder; e.g. width
            // 301 with 3 blocks gives 100, so lines fall at x 100 and 200.
            float blockWidth = (measuredWidth / blockNum);
            for (int i = 0; i < blockNum - 1; i++) {
               float x =  blockWidth *(i + 1);
                // The origin is now at the bottom edge, so each line runs from 8.5dp to 2.5dp
                // above the bottom.
                canvas.drawLine(x, -toPx(8.5f), x, -toPx(2.5f), paint);
            }
        }
    }


    private int toPx(float num) {
        return DisplayUtil.dpToPx(context, num);
    }
}
