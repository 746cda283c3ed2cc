/*
 * Subclasses the rounded image view library's RoundedImageView with only its three constructors,
 * so every attribute and setter is the library's; screens refer to this package's class name.
 */
package com.pingan.papd.ui.views.roundiv;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's rounded picture view: the rounded image view library's, under the name the screens use.
 */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
