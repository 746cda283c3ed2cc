/*
 * Adds no behaviour: each constructor passes its arguments unchanged to the library superclass, so
 * the view measures and draws exactly as that view does.
 */
package com.ixrovo.widgetutil;

import android.content.Context;
import android.util.AttributeSet;

/** The round image view of com.pingan.views.roundimage.CircleImageView under this package's name. */
public class CircleImageView extends com.pingan.views.roundimage.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
