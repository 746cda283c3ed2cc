/*
 * A bold home-page title view that registers itself as an EventUtils callback while attached to a
 * window and unregisters when detached. When onViewVisible is called it passes the call to an
 * optional EventViewListener. With no listener set, that call does nothing.
 */
package com.pingan.papd.health.homepage.eventviews;

import android.content.Context;
import android.util.AttributeSet;

import com.ixrovo.iwear.R;
import com.pingan.papd.health.homepage.widget.widgettitle.HealthWidgetBoldBaseTitle;
import com.pingan.papd.utils.EventUtils;

public class EventTitleView extends HealthWidgetBoldBaseTitle implements EventUtils.EventUtilCallBack{

    /**
     * Optional. While it is null, onViewVisible returns without effect.
     */
    private EventViewListener listener;
    public EventTitleView(Context context) {
        super(context);
    }

    public EventTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow. Removing either call would leave the
        // view never registered, or still registered after it leaves the window.
        EventUtils.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventUtils.unregister(this);
    }

    @Override
    public void onViewVisible() {
        if(listener == null) {
            return;
        }
        listener.onEventFired();
    }

    public void setEventViewListener(EventViewListener listener) {
        this.listener = listener;
    }

    public interface EventViewListener {
        void onEventFired();
    }

    @Override
    public boolean isPartialVisibleAllowed() {
        return true;
    }

    @Override
    protected int getRootLayout() {
        // Replaces the base title's layout with the no-margins variant.
        return R.layout.health_base_widget_bold_title_no_margins;
    }

}
