/*
 * A vertical LinearLayout holds the header indicator, the scrolling view and the footer indicator,
 * with negative padding that keeps both indicators off-screen. Touch works in two stages.
 * onInterceptTouchEvent turns a move past the touch slop, in an allowed and ready direction, into
 * a drag and records which end it pulls from. onTouchEvent then scrolls the whole layout with the
 * finger and decides what happens on release. Refreshing blocks all touch handling until
 * onRefreshComplete resets the scroll and the state.
 */
package com.ixrovo.widgetutil.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps a scrolling view (made by createRefreshableView) so that pulling it down at its start, or
 * up at its end, past the indicator's height starts a refresh: the indicator stays shown and the
 * OnRefreshListener2 is told; onRefreshComplete hides it again. The Mode says which pulls are
 * allowed.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * pullingFrom reuses this type, and only ever holds PULL_FROM_START or PULL_FROM_END, for the
     * end the current drag started at.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The scroll moves half as far as the finger, e.g. a 300 px drag scrolls 150 px.
     */
    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final FrameLayout headerLayout;
    private final FrameLayout footerLayout;
    private final int indicatorSize;
    private final int touchSlop;

    private Mode mode = Mode.PULL_FROM_START;
    private Mode pullingFrom;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private boolean beingDragged;
    /**
     * initialY is the down point that the pull distance is measured from; lastY drives the slop
     * test and, during a drag, holds the finger's current position.
     */
    private float initialY;
    private float lastY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels, e.g. 180 px at density 3; this is both the indicators' height and the
        // distance a pull must reach to refresh.
        indicatorSize = (int) (60 * context.getResources().getDisplayMetrics().density);
        headerLayout = indicator(context);
        footerLayout = indicator(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorSize));
        // Zero height with weight 1 lets the scrolling view fill all the space between the two
        // fixed-height indicators.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorSize));
        // The indicators sit just outside the visible area until a pull scrolls them in.
        setPadding(0, -indicatorSize, 0, -indicatorSize);
    }

    /**
     * Shared with PullToRefreshListView. getLoadingLayoutProxy relies on this tree: child 0 of the
     * frame is the column, which holds the spinner at 0 and the label at 1.
     */
    static FrameLayout indicator(Context context) {
        FrameLayout layout = new FrameLayout(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView label = new TextView(context);
        label.setVisibility(GONE);
        column.addView(label);
        layout.addView(column, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }

    /** Sets the texts of both indicators. */
    public ILoadingLayout getLoadingLayoutProxy() {
        // The proxy keeps no state, so each call returns a new object that writes straight to both
        // labels.
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                for (FrameLayout indicator : new FrameLayout[]{headerLayout, footerLayout}) {
                    TextView text = (TextView) ((LinearLayout) indicator.getChildAt(0)).getChildAt(1);
                    text.setText(label);
                    text.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
                }
            }
        };
    }

    /** Makes the view that scrolls inside this one. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first content, so a pull down can start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its last content, so a pull up can start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        // Null is taken as DISABLED, which turns all touch handling off.
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Ends the refresh: the indicator slides away. */
    public void onRefreshComplete() {
        refreshing = false;
        pullingFrom = null;
        scrollTo(0, 0);
    }

    private boolean readyForPull() {
        // True when either allowed end is ready; the move's sign is checked against the direction
        // later.
        if (mode.permitsPullFromStart() && isReadyForPullStart()) {
            return true;
        }
        return mode.permitsPullFromEnd() && isReadyForPullEnd();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                beingDragged = false;
                // lastY is not moved until the finger passes the slop, so dy keeps accumulating
                // from the down point.
                initialY = lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                // Example with a 24 px slop: a 30 px downward move at the list's top sets
                // PULL_FROM_START. A move the other way moves lastY but starts no drag unless the
                // end is also ready.
                if (Math.abs(dy) > touchSlop && readyForPull()) {
                    if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
                        pullingFrom = Mode.PULL_FROM_START;
                        beingDragged = true;
                    } else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        pullingFrom = Mode.PULL_FROM_END;
                        beingDragged = true;
                    }
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        // Returning true makes the child lose the gesture, and later events go to onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While refreshing, interception is off too, so touches reach the scrolling view and no
        // new pull begins.
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                return readyForPull();
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    lastY = event.getY();
                    pull();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    release();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pull() {
        float distance = (lastY - initialY) / FRICTION;
        int scroll;
        if (pullingFrom == Mode.PULL_FROM_START) {
            // A pull from the start gives a negative scroll, which reveals the header; moving back
            // past the down point stops at 0 instead of showing the footer. For example, distance
            // 150 gives -150.
            scroll = Math.round(Math.min(0, -distance));
        } else {
            scroll = Math.round(Math.max(0, -distance));
        }
        // The scroll is capped at two indicator heights either way, e.g. ±360 px at density 3.
        scrollTo(0, Math.max(-indicatorSize * 2, Math.min(indicatorSize * 2, scroll)));
    }

    private void release() {
        // Example at density 3: a scroll of -200 reaches the 180 px threshold and refreshes, while
        // -150 does not; without a listener the scroll always returns to 0.
        if (Math.abs(getScrollY()) >= indicatorSize && listener != null) {
            refreshing = true;
            boolean fromStart = pullingFrom == Mode.PULL_FROM_START;
            // Snaps to exactly one indicator height, so the indicator stays fully shown while
            // refreshing.
            scrollTo(0, fromStart ? -indicatorSize : indicatorSize);
            if (fromStart) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        } else {
            onRefreshComplete();
        }
    }
}
