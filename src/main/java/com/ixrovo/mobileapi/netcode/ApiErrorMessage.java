/*
 * Turns a request's result code into text for the user, read from the app's string resources
 * through the given context; getMessage is the same call under another name.
 */
package com.ixrovo.mobileapi.netcode;

import android.content.Context;

import com.ixrovo.iwear.R;

/** The text shown for a failed request's code: network failures and cancels get their own words, other codes a general line with the code. */
public class ApiErrorMessage {

    public static String getErrorMessage(Context context, int code) {
        switch (code) {
            case -1: // network exception
            case -2: // network unavailable
                return context.getString(R.string.shared_api_err_network);
            case -3: // cancelled by the user
                return context.getString(R.string.shared_api_err_cancel);
            default:
                // Any other code, 0 included, is passed as the format argument of the general
                // text, so 500 gives that line with 500 in it.
                return context.getString(R.string.shared_api_err_default, code);
        }
    }

    public static String getMessage(Context context, int code) {
        return getErrorMessage(context, code);
    }
}
