/*
 * A web view for the H5 frame with two setups: the main page and the blue bar strip. There is also
 * a boolean visibility shortcut.
 */
package com.pingan.anydoor.anydoorui.nativeui;

import android.content.Context;
import android.view.View;

import com.pingan.anydoor.hybird.activity.view.RYMManifestWebView;

/**
 * A web view of the H5 frame: the main page or the blue bar strip under it.
 */
public class AnyDoorWebView extends RYMManifestWebView {

    public AnyDoorWebView(Context context) {
        super(context);
    }

    /** The main page: scrolls inside, no scroll bars over the frame. */
    public void initMainView() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    /** The blue bar: a fixed strip, never scrolled. */
    public void initBlueBarView() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // Over-scroll is turned off too, so the strip shows no edge glow or bounce.
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public void setVisibility(boolean visible) {
        // false means INVISIBLE, not GONE, so the view keeps its place in the layout.
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
