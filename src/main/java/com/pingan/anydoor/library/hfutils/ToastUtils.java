/*
 * Shows a short toast, doing nothing when the context or message is null.
 */
package com.pingan.anydoor.library.hfutils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showMessage(Context context, CharSequence message) {
        if (context != null && message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
