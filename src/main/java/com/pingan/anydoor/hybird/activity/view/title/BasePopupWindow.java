/*
 * Builds a focusable popup that fills the screen around a given content view, and looks up child
 * views inside it.
 */
package com.pingan.anydoor.hybird.activity.view.title;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A full-screen popup over its content view, closed by the back key or a touch outside.
 */
public class BasePopupWindow extends PopupWindow {
    protected View contentView;

    public BasePopupWindow(View contentView) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.contentView = contentView;
        // Because a background is set and outside touch is on, a touch outside or the back key
        // dismisses the popup; the drawable is colour 0.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    protected View findView(int id) {
        // Gives null when there is no content view.
        return contentView == null ? null : contentView.findViewById(id);
    }
}
