/*
 * Draws a bar under whichever radio button is checked, on top of the children, so the group works
 * as a tab strip. The bar is worked out again on every draw pass from the current checked id, so
 * the only state kept is the paint and the bar height.
 */
package com.pingan.papd.medical.mainpage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * A tab bar of radio buttons that draws a line under the checked tab.
 */
public class RadioGroupTabLine extends RadioGroup {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int lineHeight;

    public RadioGroupTabLine(Context context) {
        this(context, null);
    }

    public RadioGroupTabLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        linePaint.setColor(Color.parseColor("#FF6F00"));
        // The bar height is 2 dp turned into pixels and rounded; for example, density 1.5 gives 3
        // px and density 3 gives 6 px.
        lineHeight = Math.round(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the bar lies over them.
        super.dispatchDraw(canvas);
        View checked = findViewById(getCheckedRadioButtonId());
        // With nothing checked the id is View.NO_ID and findViewById gives null; the parent check
        // keeps to direct children, whose left and right are in this group's coordinates.
        if (checked != null && checked.getParent() == this) {
            canvas.drawRect(checked.getLeft(), getHeight() - lineHeight, checked.getRight(), getHeight(), linePaint);
        }
    }
}
