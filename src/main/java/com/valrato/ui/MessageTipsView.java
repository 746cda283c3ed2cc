/*
 * A TextView whose gravity is set to centre in the two-argument constructor; the one-argument
 * constructor delegates there with no attributes, so both paths centre the text.
 */
package com.valrato.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A one-line hint under an input, centred.
 */
public class MessageTipsView extends TextView {

    public MessageTipsView(Context context) {
        this(context, null);
    }

    public MessageTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
