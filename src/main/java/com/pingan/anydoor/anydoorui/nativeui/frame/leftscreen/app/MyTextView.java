/*
 * TextView that draws its own text, wrapping it character by character to the view width instead
 * of using the superclass text layout. onDraw uses the view's paint in its current text color. It
 * draws each wrapped line from the left edge, with baselines one font height plus leading apart.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {
    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        Paint.FontMetrics ff = textPaint.getFontMetrics();

        float height = ff.descent - ff.ascent;
        // The first baseline sits one font height down. For example, ascent -20 and descent 5 give
        // 25, and with leading 3 the second line lands at 53.
        float top = height;
        CharSequence charSequence = getText();
        // Empty text returns before any drawing, and super.onDraw is never called.
        if (TextUtils.isEmpty(charSequence)) {
            return;
        }
        String[] split = splitText(charSequence.toString(), textPaint, getWidth());
        for (String s : split) {
            if (s == null) {
                continue;
            }
            canvas.drawText(s, 0, top, textPaint);
            top = top + ff.leading + height;
        }

    }

    private String[] splitText(String text, Paint textPaint, float width) {
        if (TextUtils.isEmpty(text) || width <= 0) {
            return new String[]{""};
        }
        float measureText = textPaint.measureText(text);
        if (measureText <= width) {
            return new String[]{text};
        }
        // The loop finds the first prefix wider than the width. For example, width 100 and 30 px
        // per character on "ABCDEFG" overflow at i = 4, giving "ABC", and the recursion on "DEFG"
        // gives "DEF" and "G".
        for (int i = 0; i <= text.length(); i++) {
            float indexWidth = textPaint.measureText(text, 0, i);
            if (indexWidth > width) {
                // Math.max(i - 1, 1) keeps at least one character per line, so the remainder
                // always shrinks even if a single character is wider than the view.
                String preString = text.substring(0, Math.max(i - 1, 1));
                String lastString = text.substring(Math.max(i - 1, 1));
                String[] more_line = splitText(lastString, textPaint, width);
                String[] result = new String[more_line.length + 1];
                int j = 0;
                result[j++] = preString;
                for (String s : more_line) {
                    if (j < result.length) {
                        result[j++] = s;
                    } else {
                        j++;
                    }
                }
                return result;
            }
        }
        return new String[]{text};
    }
}
