/*
 * Filters View clicks through a NoDoubleClick owned by this listener before handing them to the
 * subclass.
 */
package com.ixrovo.support.ui.listener;

import android.view.View;

/** A click listener that passes a click on to onNoDoubleClick only when the last one was at least the interval (ms, 500 unless given) ago. */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    /**
     * One guard per listener instance, so views that share one instance share one interval.
     */
    private final NoDoubleClick guard;

    public NoDoubleClickListener() {
        this(500);
    }

    public NoDoubleClickListener(int interval) {
        guard = new NoDoubleClick(interval);
    }

    @Override
    public void onClick(View v) {
        if (!guard.isFastClick()) {
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
