/*
 * Process-wide singleton that opens a messaging app's compose screen with prefilled body text.
 */
package com.ixrovo.sharemodule.sns.sms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixrovo.support.logger.PajkLogger;

/**
 * Shares by text message: opens the messaging app with the text filled in.
 */
public class SMSController {

    private static SMSController sInstance;
    private final Context mContext;

    private SMSController(Context context) {
        // Keeps only the application context, so the singleton never holds an Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls ignore
     * their context argument.
     */
    public static synchronized SMSController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SMSController(context);
        }
        return sInstance;
    }

    public void sendMessage(String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text);
        // Required because the application context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            // When no app handles smsto:, the failure is logged and nothing is sent.
            PajkLogger.e("share_module", "no messaging app: " + e);
        }
    }
}
