/*
 * Detects the soft keyboard from changes in the decor view's visible display height, checked on
 * every global layout. A drop of more than 300 px is reported as shown and a rise of more than 300
 * px as hidden, each with the size of the change. attach registers an anonymous layout listener,
 * and that listener is the only thing holding the instance.
 */
package com.ixrovo.iwear.support.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardListener {
    private OnSoftKeyBoardChangeListener listener;
    private View decorView;
    /**
     * A value of 0 means nothing has been measured yet, so the first layout only records a
     * baseline.
     */
    private int lastHeight;

    public static void attach(Activity currentActivity,
            OnSoftKeyBoardChangeListener listener) {
        new SoftKeyboardListener(currentActivity, listener).registerLayoutListener();
    }

    private SoftKeyboardListener(Activity currentActivity, OnSoftKeyBoardChangeListener listener) {
        decorView = currentActivity.getWindow().getDecorView();
        this.listener = listener;
    }

    private void registerLayoutListener() {
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect appRect = new Rect();
                decorView.getWindowVisibleDisplayFrame(appRect);
                int visibleHeight = appRect.height();
                if (lastHeight == 0) {
                    // first invoked,just save current hight
                    lastHeight = visibleHeight;
                    return;
                }
                if (lastHeight == visibleHeight) {
                    return;
                }
                // For example, a baseline of 1800 and a visible height of 1000 gives 800 > 300, so
                // shown(800) is called and the baseline becomes 1000.
                if (lastHeight - visibleHeight > 300) {
                    if (listener != null) {
                        listener.onSoftKeyboardShown(lastHeight - visibleHeight);
                    }
                    lastHeight = visibleHeight;
                    return;
                }
                // A change of 300 px or less leaves the baseline unchanged. Several small shifts
                // in the same direction can therefore add up and later cross the threshold.
                if ((visibleHeight - lastHeight) > 300) {
                    if (listener != null) {
                        listener.onSoftKeyboardHidden(visibleHeight - lastHeight);
                    }
                    lastHeight = visibleHeight;
                    return;
                }
            }
        });
    }

    public interface OnSoftKeyBoardChangeListener {
        void onSoftKeyboardShown(int keyBoardHeight);

        void onSoftKeyboardHidden(int keyboardHeight);
    }
}
