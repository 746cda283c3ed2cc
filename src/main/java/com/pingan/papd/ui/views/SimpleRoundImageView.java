/*
 * Adds nothing to RoundCornerImageView beyond the three usual view constructors and setRound,
 * which hands its four radii straight to setCornerRadius in the same order.
 */
package com.pingan.papd.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.ixrovo.support.ui.widget.RoundCornerImageView;

/**
 * An image view with rounded corners, each corner's radius (px) set on its own: the health floors'
 * name for RoundCornerImageView.
 */
public class SimpleRoundImageView extends RoundCornerImageView {

    public SimpleRoundImageView(Context context) {
        super(context);
    }

    public SimpleRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Radii in px, clockwise from the top left corner. */
    public void setRound(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        // No unit conversion happens here, so the caller must turn dp values into pixels first.
        setCornerRadius(topLeft, topRight, bottomRight, bottomLeft);
    }
}
