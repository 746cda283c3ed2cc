/*
 * Opens the global message dialog by starting an implicit activity intent whose action is the
 * app's package name plus IM_CALLBACK_DIALOG, carrying the text as "extra_scheme".
 */
package com.ixrovo.consult.im.internal.notify;

import android.content.Context;
import android.content.Intent;

import com.ixrovo.im.core.xmpp.util.SystemUtils;

public class MessageDialogWrapper {

    public static final String IM_CALLBACK_DIALOG = ".IM_CALLBACK_DIALOG";

    public static void showMessageDialog(Context context, String contentText) {
        Intent intent = new Intent();
        intent.setAction(SystemUtils.getPackageName(context) + IM_CALLBACK_DIALOG);
        intent.setPackage(context.getPackageName());
        // Needed because callers may pass a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_scheme", contentText);
        context.startActivity(intent);
    }
}
