/*
 * An empty FrameLayout with only the constructor for use from code, so XML inflation, which needs
 * an AttributeSet constructor, cannot create it.
 */
package com.pingan.anydoor.sdk.common.view;

import android.content.Context;
import android.widget.FrameLayout;

public class MyProgressbar extends FrameLayout {
    public MyProgressbar(Context context) {
        super(context);
    }
}
