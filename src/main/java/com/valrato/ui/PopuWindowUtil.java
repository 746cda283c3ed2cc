/*
 * Builds a PopupWindow of the given size around the view, with a transparent background and
 * outside touches enabled. focusable is passed on as given, and the caller still has to show the
 * popup.
 */
package com.valrato.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Builds the app's popups.
 */
public class PopuWindowUtil {

    /**
     * A popup over the content view, closed by a tap outside it or the back key.
     */
    public static PopupWindow createPopupWindow(View contentView, int width, int height, boolean focusable) {
        PopupWindow popupWindow = new PopupWindow(contentView, width, height, focusable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }
}
