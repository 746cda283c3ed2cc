/*
 * PopupWindow subclass that only passes the context to PopupWindow and adds no behavior of its
 * own.
 */
package com.ixrovo.sharemodule.ui.view;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * A pop-up menu over the big image.
 */
public class MenuPopView extends PopupWindow {
    public MenuPopView(Context context) {
        super(context);
    }
}
