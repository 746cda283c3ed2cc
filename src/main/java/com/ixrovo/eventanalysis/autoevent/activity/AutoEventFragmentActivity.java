/*
 * Builds automatic collection into a FragmentActivity: one load event after creation, and each
 * touch passed to a lazily made AutoEventHandler before normal dispatch. Both paths recheck the
 * global switch and isAutoEventEnable every time.
 */
package com.ixrovo.eventanalysis.autoevent.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.ixrovo.eventanalysis.EventAnalysisManager;
import com.ixrovo.eventanalysis.autoevent.IAutoEventConfig;
import com.ixrovo.eventanalysis.autoevent.core.AutoEventHandler;

/**
 * A screen whose taps and loads are collected as automatic events while collection is on.
 */
public class AutoEventFragmentActivity extends FragmentActivity implements IAutoEventConfig {
    private AutoEventHandler autoEventHandler;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate and any state restore, so the content view is in place
        // when the load is reported.
        if (collecting()) {
            handler().reportLoadEvent();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception from collection is caught and printed, so the touch still reaches
        // super.dispatchTouchEvent.
        try {
            if (collecting()) {
                handler().handleTouchEvent(ev);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean collecting() {
        return EventAnalysisManager.autoEventCollectEnabled && isAutoEventEnable();
    }

    private AutoEventHandler handler() {
        if (autoEventHandler == null) {
            autoEventHandler = new AutoEventHandler(this);
        }
        return autoEventHandler;
    }

    @Override
    public boolean isAutoEventEnable() {
        return true;
    }

    @Override
    public boolean checkFromWindow() {
        return false;
    }
}
