/*
 * Single-row digit or separator view that adds nothing to SingleNumberView: its setText uses
 * from-count zero, so build creates one row holding the text as given, and runScroll does nothing.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.cc.anima;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * Single number view that does not scroll
 * <p>
 */
public class SingleNoScrollNumberView extends SingleNumberView {

    public SingleNoScrollNumberView(Context context) {
        this(context, null);
    }

    public SingleNoScrollNumberView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleNoScrollNumberView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
