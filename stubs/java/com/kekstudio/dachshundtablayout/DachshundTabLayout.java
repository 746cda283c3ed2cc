// Stand-in for the tab strip library's DachshundTabLayout (outside code): the tab row with a plain line under the selected tab.
package com.kekstudio.dachshundtablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.kekstudio.dachshundtablayout.designwidget.PajkTabLayout;

public class DachshundTabLayout extends PajkTabLayout {

    private final Paint indicatorPaint = new Paint();

    public DachshundTabLayout(Context context) {
        this(context, null);
    }

    public DachshundTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        indicatorPaint.setColor(Color.rgb(0x2E, 0x9B, 0x5F));
    }

    /**
     * This stub draws a still bar in a fixed colour under the selected tab, whereas the library's
     * indicator animates between tabs and is styled from XML attributes.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Tab tab = getTabAt(getSelectedTabPosition());
        if (tab != null) {
            LinearLayout view = tab.getView();
            int height = Math.max(4, getHeight() / 16);
            canvas.drawRect(view.getLeft(), getHeight() - height, view.getRight(), getHeight(), indicatorPaint);
        }
    }
}
