/*
 * Registration with EventUtils lasts from attach to detach, and each onViewVisible callback is
 * passed on to the listener. The callback does nothing while no listener is set, so a listener may
 * be set before or after the view is attached.
 */
package com.pingan.papd.health.homepage.eventviews;

import android.content.Context;
import com.pingan.papd.ui.views.SimpleRoundImageView;
import android.util.AttributeSet;

import com.pingan.papd.utils.EventUtils;

/**
 * A round-cornered image view that tells an optional listener when it comes into sight (EventUtils), while attached to a
 * window; part of it showing is enough.
 */
public class EventSimpleRoundImageView extends SimpleRoundImageView implements EventUtils.EventUtilCallBack {

    /**
     * Null until setEventViewListener is called. It can be replaced or cleared at any time, and
     * the next visibility callback uses whatever is set then.
     */
    private EventViewListener listener;

    public EventSimpleRoundImageView(Context context) {
        super(context);
    }

    public EventSimpleRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventSimpleRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister call in onDetachedFromWindow, so a view that is removed and
        // later re-added registers again.
        EventUtils.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventUtils.unregister(this);
    }

    @Override
    public void onViewVisible() {
        // Without a listener the visibility callback is dropped rather than queued.
        if (listener != null) {
            listener.onEventFired();
        }
    }

    @Override
    public boolean isPartialVisibleAllowed() {
        return true;
    }

    public void setEventViewListener(EventViewListener listener) {
        this.listener = listener;
    }

    public interface EventViewListener {
        void onEventFired();
    }
}
