/*
 * A ListView whose scrolling can be switched off. When the flag is false, onMeasure swaps the
 * height spec for a huge AT_MOST bound, so the list measures to the height of all its rows rather
 * than to the parent's height. The flag is read from a styled attribute that defaults to true, and
 * setScrollable triggers a new layout so the change takes effect.
 */
package com.ixrovo.goodfit.sport.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.ixrovo.iwear.R;

public class ScrollableListView extends ListView{

    Boolean scrollable;

    public ScrollableListView(Context context) {
        this(context, null);
    }

    public ScrollableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollableListView, defStyle, 0);
        // Index 0 is the first attribute of the ScrollableListView styleable. When the attribute
        // is absent, the list scrolls as usual.
        scrollable = a.getBoolean(0, true);
    }

    @TargetApi(21)
    public ScrollableListView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollableListView, defStyle, 0);
        scrollable = a.getBoolean(0, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so the size is shifted down by 2 to fit
        // the size field (536870911). scrollable is unboxed here, so it must not be null.
        heightMeasureSpec = !scrollable ?
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public Boolean getScrollable() {
        return scrollable;
    }

    public void setScrollable(Boolean scrollable) {
        this.scrollable = scrollable;
        // The flag is only read in onMeasure, so a new layout pass is needed for it to matter.
        requestLayout();
    }
}
