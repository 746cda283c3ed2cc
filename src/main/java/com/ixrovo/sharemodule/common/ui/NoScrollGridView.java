/*
 * A `GridView` that measures itself at the full height of all its rows instead of a scrolling
 * window. This lets it sit inside another scrolling container and show every item.
 */
package com.ixrovo.sharemodule.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context) {
        super(context);
    }

    /**
     * 重写该方法 告诉父view自己需要的大小
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // A `MeasureSpec` keeps its mode in the top two bits, so `MAX_VALUE >> 2` is the largest
        // size that fits. `AT_MOST` with that bound lets the grid take as much height as its rows
        // need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
