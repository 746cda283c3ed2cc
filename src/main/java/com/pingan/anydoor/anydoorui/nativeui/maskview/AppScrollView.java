/*
 * A ScrollView with the vertical scrollbar hidden and the overscroll glow turned off.
 */
package com.pingan.anydoor.anydoorui.nativeui.maskview;

import android.content.Context;
import android.widget.ScrollView;

/**
 * The left screen's scrolling area for the download center, without its edge glow.
 */
public class AppScrollView extends ScrollView {

    public AppScrollView(Context context) {
        super(context);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }
}
