/*
 * Builds a single-line, white-on-blue text bar, 13 sp with 12 dp side padding, and cut with an
 * ellipsis at the end.
 */
package com.pingan.anydoor.anydoorui.nativeui.maskview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pingan.anydoor.sdk.common.utils.ViewTools;

/**
 * The blue info bar of a screen ("left" or "center"): one line of operation message over the
 * frame's blue, tapping it runs the given action.
 */
public class NoFlickAnimtorInfoBar extends TextView {
    public NoFlickAnimtorInfoBar(Context context, String screen, View.OnClickListener onClick) {
        super(context);
        setBackgroundColor(0xFF269BE1);
        setTextColor(Color.WHITE);
        setTextSize(13);
        setSingleLine(true);
        // Text too long for one line ends in "…" rather than wrapping.
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = ViewTools.dip2px(context, 12);
        setPadding(pad, 0, pad, 0);
        // With a null listener none is set, so the bar stays unclickable.
        if (onClick != null) {
            setOnClickListener(onClick);
        }
    }
}
