/*
 * Callback for the index of the screen currently shown.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame;

public interface ADScrollListener {
    void onCurrentScreen(int index);
}
