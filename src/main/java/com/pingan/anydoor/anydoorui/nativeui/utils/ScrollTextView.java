/*
 * Builds a single-line marquee text that repeats without end, sized in pixels. It runs while the
 * view is selected, and setStop toggles that selection.
 */
package com.pingan.anydoor.anydoorui.nativeui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line text that scrolls sideways (a marquee) until stopped.
 */
public class ScrollTextView extends TextView {

    public ScrollTextView(Context context, String text, int color, int textSizePx) {
        super(context);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        setTextAndColor(text, color);
        setStop(false);
    }

    public void setTextAndColor(String text, int color) {
        setText(text);
        setTextColor(color);
    }

    public void setStop(boolean stop) {
        // The marquee runs only while the view is selected, so clearing selection stops it.
        setSelected(!stop);
    }
}
