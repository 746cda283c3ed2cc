/*
 * A PopupWindow subclass whose constructors pass straight through to PopupWindow, plus a nested
 * touch listener that reports touches on a target view to an AutoEventHandler. The listener
 * creates the handler the first time it tracks a touch, and only while the global collection flag
 * and the config both allow auto events.
 */
package com.ixrovo.eventanalysis.autoevent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.ixrovo.eventanalysis.EventAnalysisManager;
import com.ixrovo.eventanalysis.autoevent.AutoEventUtil;
import com.ixrovo.eventanalysis.autoevent.IAutoEventConfig;
import com.ixrovo.eventanalysis.autoevent.core.AutoEventHandler;

public class AutoEventPopupWindow extends PopupWindow {
    public AutoEventPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoEventPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AutoEventPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The no-argument form passes a null content view and a zero width and height to the
     * content-view constructor, which also makes the popup not focusable.
     */
    public AutoEventPopupWindow() {
        this(null, 0, 0);
    }

    public AutoEventPopupWindow(View contentView, int width, int height) {
        this(contentView, width, height, false);
    }

    public AutoEventPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public static class AutoEventTouchListener implements View.OnTouchListener {
        private View targetView;
        private IAutoEventConfig config;
        private AutoEventHandler handler;

        /**
         * The handler is left null here and is only built on the first touch that passes every
         * check in onTouch.
         */
        public AutoEventTouchListener(IAutoEventConfig config, View targetView) {
            this.config = config;
            this.targetView = targetView;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                // The check uses the targetView given at construction, not the view v that
                // received the event.
                if (AutoEventUtil.shouldTrackTouch(targetView,event)) {
                    if (EventAnalysisManager.autoEventCollectEnabled && config.isAutoEventEnable()) {
                        // The handler is created once per listener and reused for every later
                        // touch, so it keeps the config and targetView passed at construction.
                        if (handler == null) {
                            handler = new AutoEventHandler(config,targetView);
                        }
                        handler.handleTouchEvent(event);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false never consumes the touch, so the view's own handling still runs,
            // including after an exception that was printed and swallowed above.
            return false;
        }
    }
}
