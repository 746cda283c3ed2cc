/*
 * Returns a short-duration Toast without showing it, so the caller must call show().
 */
package com.ixrovo.video.goods.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * The live show's short messages.
 */
public class LSToast {

    public static Toast makeShortText(Context context, CharSequence text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }
}
