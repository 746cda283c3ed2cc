// Stand-in for the akita library's MessageUtil (toasts), over Android's Toast.
package org.akita.util;

import android.content.Context;
import android.widget.Toast;

public class MessageUtil {

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
