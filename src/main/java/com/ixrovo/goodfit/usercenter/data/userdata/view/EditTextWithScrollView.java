/*
 * An EditText for use inside a scrolling parent. While its own text can scroll, it stops the
 * parent from taking touches, and once its scroll reaches the top or bottom it hands the gesture
 * back. onMeasure recomputes whether scrolling is possible, onScrollChanged marks the edge, and
 * dispatchTouchEvent cancels the rest of that gesture until the next ACTION_DOWN.
 */
package com.ixrovo.goodfit.usercenter.data.userdata.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class EditTextWithScrollView extends EditText {
    private int maxScrollOffset;
    private boolean scrollable; // EditText是否可滚动
    private boolean scrolledToEdge = false; // EditText已滑动到边缘

    public EditTextWithScrollView(Context context) {
        super(context);
        init();
    }

    public EditTextWithScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputed on every measure pass, so text that changes the layout height takes effect
        // after the next layout.
        scrollable = isScrollable();
    }

    @Override public boolean dispatchTouchEvent(MotionEvent event) {
        // 每次触点按下，EditText已滑动到非边缘；用户继续滑动时，判断是否已滑动到边缘，若是则不能继续滑动
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            scrolledToEdge = false;
        }
        // Once at an edge, the remaining events of this gesture become ACTION_CANCEL, so the text
        // stops scrolling and the parent can take over.
        if (scrolledToEdge) {
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        boolean flag = super.onTouchEvent(event);
        if (scrollable) {
            // 如果可以只需事件传递给EditText自己处理
            if (!scrolledToEdge) {
                this.getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else {
            // scroll view 允许拦截事件
            this.getParent().requestDisallowInterceptTouchEvent(false);
        }
        return flag;
    }

    @Override protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
        // 当EditText滑动到了边缘后，不能继续滑动，可以允许父视图接收事件滑动了
        if (vert == maxScrollOffset || vert == 0) {
            getParent().requestDisallowInterceptTouchEvent(false);
            scrolledToEdge = true;
        }
    }

    // EditText是否可滚动：通过当前滚动位移与内容最大滚动位移判断
    private boolean isScrollable() {
        int scrollY = this.getScrollY();
        // Layout height minus visible text height, e.g. layout 500, measured 300, padding 20+20
        // gives 500-260=240; text shorter than the view gives a negative value.
        maxScrollOffset = this.getLayout().getHeight() - (this.getMeasuredHeight() - this.getCompoundPaddingTop() - this.getCompoundPaddingBottom());
        if (maxScrollOffset == 0) return false;
        // With max 240 and scrollY 0, 0 < 239 holds, so it is scrollable; with max -60, both tests
        // fail and it returns false.
        return scrollY > 0 || scrollY < maxScrollOffset - 1;
    }
}
