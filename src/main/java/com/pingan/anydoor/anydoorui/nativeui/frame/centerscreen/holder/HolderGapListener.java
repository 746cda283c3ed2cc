/*
 * CenterPluginView.pullBy calls onGapShown at most once until its resetGap clears the flag.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.centerscreen.holder;

/**
 * Hears that the main screen's plugin row was pulled past its last plugin (the gap shows).
 */
public interface HolderGapListener {
    void onGapShown();
}
