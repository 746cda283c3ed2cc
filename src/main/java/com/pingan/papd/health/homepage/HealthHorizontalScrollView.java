/*
 * Turns touch events into the three RecyclerView scroll states and reports both state changes and
 * raw scroll offsets to one listener. Touching marks dragging. Lifting marks settling and starts a
 * poll that compares the scroll x every 80 ms, reporting idle once two checks see the same x. A
 * new touch cancels the pending poll.
 */
package com.pingan.papd.health.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view of the health home page that tells a listener its scroll position and
 * its scroll state (the RecyclerView SCROLL_STATE_* values: dragging while touched, settling while
 * it still moves after the finger left, idle when it stopped).
 */
public class HealthHorizontalScrollView extends HorizontalScrollView {

    public interface OnHorizontalScrollStatusListener {
        void onScrollChanged(int l, int t, int oldL, int oldT);

        void onScrollStateChanged(int scrollState);
    }

    /**
     * Poll interval of the idle check: a fling counts as over when x has not moved within one
     * interval.
     */
    private static final long IDLE_CHECK_MS = 80;

    private OnHorizontalScrollStatusListener listener;
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * Scroll x at the previous check; idle is reported only when the current x equals it.
     */
    private int lastCheckedX;

    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() == lastCheckedX) {
                setScrollState(RecyclerView.SCROLL_STATE_IDLE);
            } else {
                lastCheckedX = getScrollX();
                // Still moving, so this x is remembered and checked again later. For example, x
                // 300 then 340 reschedules, while 340 then 340 reports idle.
                postDelayed(this, IDLE_CHECK_MS);
            }
        }
    };

    public HealthHorizontalScrollView(Context context) {
        super(context);
    }

    public HealthHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnHorizontalScrollStatusListener listener) {
        this.listener = listener;
    }

    private void setScrollState(int state) {
        // Only real changes reach the listener, so a stream of MOVE events reports dragging once.
        if (scrollState != state) {
            scrollState = state;
            if (listener != null) {
                listener.onScrollStateChanged(state);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                removeCallbacks(idleCheck);
                setScrollState(RecyclerView.SCROLL_STATE_DRAGGING);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(RecyclerView.SCROLL_STATE_SETTLING);
                lastCheckedX = getScrollX();
                postDelayed(idleCheck, IDLE_CHECK_MS);
                break;
            default:
                break;
        }
        // The state is tracked on the side; the event itself is always handed on to the scroll
        // view.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
