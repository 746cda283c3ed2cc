/*
 * A two-step drag listener: onLeftScrollMove reports the drag offsets, and onLeftScrollEnd reports
 * where the drag settled.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame;

/**
 * Set by the host on UIManager: told while the native frame is dragged towards its left screen
 * (the host's own left screen) and when the drag ends there (true) or goes back (false).
 */
public interface ADLeftScrollListener {
    void onLeftScrollMove(int dx, int dy);

    void onLeftScrollEnd(boolean toLeft);
}
