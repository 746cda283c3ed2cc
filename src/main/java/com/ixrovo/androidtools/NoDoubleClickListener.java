package com.ixrovo.androidtools;

import android.view.View;

/** The same click guard as com.ixrovo.support.ui.listener.NoDoubleClickListener; a(View) is the short name of onNoDoubleClick. */
public abstract class NoDoubleClickListener extends com.ixrovo.support.ui.listener.NoDoubleClickListener {

    public NoDoubleClickListener() {
        super();
    }

    public NoDoubleClickListener(int interval) {
        super(interval);
    }

    @Override
    public void onNoDoubleClick(View v) {
        a(v);
    }

    public void a(View v) {
    }
}
