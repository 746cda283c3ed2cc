/*
 * A LinearLayout subclass with no behaviour of its own; its constructors chain to the
 * three-argument one, so it can be built in code or inflated from a layout.
 */
package com.ixrovo.reactnative.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ReactFragmentRootView extends LinearLayout {

    public ReactFragmentRootView(Context context) {
        this(context, null);
    }

    public ReactFragmentRootView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReactFragmentRootView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
