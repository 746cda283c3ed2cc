/*
 * ImageSpan that centres its drawable on the middle of the text line instead of sitting it on the
 * baseline.
 */
package com.pingan.papd.ui.activities.login.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalImageSpan extends ImageSpan {
    public VerticalImageSpan(Drawable d) {
        super(d);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        // Example: with baseline y 50, ascent -20 and descent 5, the text midpoint is 85 / 2 = 42.
        // A drawable whose bounds bottom is 20 is then drawn from 42 - 10 = 32.
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();

        //使图片与文字垂直居中
        int transformY = ((fm.descent + y) + (y + fm.ascent)) / 2 - b.getBounds().bottom / 2;

        // save and restore keep this translate from affecting anything drawn later on the same
        // canvas.
        canvas.save();
        //下移了一部分
        canvas.translate(x, transformY);
        b.draw(canvas);
        canvas.restore();
    }
}
